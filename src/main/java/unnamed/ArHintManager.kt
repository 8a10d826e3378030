/*
 * Chooses one tutorial hint for the AR screen and anchors it to one of three controls found under
 * hostView. manageArHint picks the anchor and text from BuildFlags.tutorialStage and the tool
 * type. showArHint then either builds the hint at once or hands the job to HintLayoutListener
 * until the anchor has a size, and createHint attaches and styles it. The fields hint and
 * hintShown link these calls: a non-null hint blocks a second one, and a true hintShown makes
 * manageArHint return early. removeCurrentArHint and handleControlsHide clear both fields again.
 */
package unnamed

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import com.alreno.aruler.R
import com.alreno.aruler.ar.ARulerMainUIActivity
import com.alreno.aruler.ui.ArHint

class ArHintManager(
    val activity: ARulerMainUIActivity,
    @JvmField val hostView: View,
    val controlsContainer: View,
    @JvmField var toolManager: RulerType,
    val handler: Handler,
) {
    companion object {
        @JvmField
        val TAG = ArHintManager::class.simpleName
    }

    /**
     * These views are looked up once, at construction. findViewById has a platform type, so a
     * missing id makes this non-null property throw right here.
     */
    val createNodeButton: View = hostView.findViewById(R.id.create_node_btn)
    val selectElementButton: View = hostView.findViewById(R.id.select_element_btn)
    val videoRecordingView: View = hostView.findViewById(R.id.activity_main_video_recording_view)

    var hint: ArHint? = null
    @JvmField var hintShown = false


    fun manageArHint() {
        // During an animated removal this stays true until the fade-out ends, so no new hint
        // starts in the meantime.
        if (hintShown) return

        if (toolManager.isAutodetectTool) {
            Log.d(TAG, "manageArHint: return, autodetect tool")
            return
        }

        Log.d(TAG, "manageArHint")

        // Stages other than 0 to 3 show nothing. Only stages 0 and 1 check hintsDisabled. In stage
        // 1 a multipoint tool still gets a hint on the select button even when hints are disabled.
        when (BuildFlags.tutorialStage) {
            0 -> {
                if (!BuildFlags.hintsDisabled) {
                    showArHint(createNodeButton, R.string.start_measuring, up = false)
                }
            }

            1 -> {
                if (toolManager.isMultipointTool) {
                    showArHint(selectElementButton, R.string.stop_measuring, up = false)
                } else if (!BuildFlags.hintsDisabled) {
                    showArHint(createNodeButton, R.string.stop_measuring, up = false)
                }
            }

            2 -> {
                showArHint(videoRecordingView, R.string.take_a_photo, up = false)
            }

            3 -> {
                showArHint(videoRecordingView, R.string.hold_to_record_video, up = false)
            }
        }
    }

    fun removeCurrentArHint(byAnimation: Boolean, doOnEnd: Runnable?) {
        Log.d(TAG, "removeCurrentArHint: flag: $byAnimation")
        // Does nothing when no hint exists. Both branches clear hint at once. Without animation,
        // hintShown is also cleared at once, the view still fades, and doOnEnd is never run.
        if (hintShown && hint != null) {
            hint?.let { h ->
                if (byAnimation) {
                    // The hint counts as shown until the fade-out has finished.
                    val onRemoved = {
                        hintShown = false
                        doOnEnd?.run()
                    }
                    ViewAnimationHelper.fadeOut(h.hintView, h.animDuration) {
                        h.hintView?.visibility = View.GONE
                        onRemoved()
                    }
                } else {
                    ViewAnimationHelper.fadeOut(h.hintView, h.animDuration) {
                        h.hintView?.visibility = View.GONE
                    }
                    hintShown = false
                }
                hint = null
            }
        }
    }

    fun handleControlsHide() {
        Log.d(TAG, "handleControlsHide")
        // Only the photo and video stages lose their hint when the controls hide, and they lose it
        // at once with no completion callback.
        when (BuildFlags.tutorialStage) {
            2, 3 -> {
                removeCurrentArHint(false, null)
            }
        }
    }

    fun showArHint(createNodeView: View, textRes: Int, up: Boolean) {
        val text = createNodeView.context.getString(textRes)
        Log.d(TAG, "showArHint")
        // This checks hint, not hintShown. Removal sets hint to null right away, so a new hint can
        // be created while the old one is still fading.
        if (hint == null) {
            // Anchor views that are not laid out yet get the hint once layout is done.
            if (createNodeView.width == 0 && createNodeView.height == 0) {
                createNodeView.viewTreeObserver.addOnGlobalLayoutListener(
                    HintLayoutListener(
                        createNodeView,
                        this,
                        text,
                        up
                    )
                )
            } else {
                createHint(createNodeView, text, up)
            }
        }
    }

    fun createHint(createNodeView: View, text: String, up: Boolean) {
        Log.d(TAG, "createHint")
        hint = ArHint(activity)
        hint?.setText(text)
        // With up, the hint is attached with 10 and restyled: grey text, a white background only
        // if it is a GradientDrawable, and a white pointer. manageArHint always passes false,
        // which attaches with 0 and keeps the default look.
        if (up) {
            hint?.attachToAnchor(10, createNodeView)

            hint?.apply {
                textView?.setTextColor(context.getColor(R.color.ar_hint_grey_text_color))
                textView?.backgroundCreator?.let { creator ->
                    val v = creator.targetView
                    val background = v.background
                    if (background is GradientDrawable) {
                        background.setColor(v.context.getColor(android.R.color.white))
                    }
                }
                arrowView?.background = context.getDrawable(R.drawable.ic_ar_hint_pointer_white)
            }
        } else {
            hint?.attachToAnchor(0, createNodeView)
        }
        hintShown = true
    }
}

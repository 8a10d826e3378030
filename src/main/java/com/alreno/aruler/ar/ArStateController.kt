/*
 * Tracks which AR screen state is active and redraws the UI when that state changes. setState
 * returns at once if the state is unchanged. Otherwise it stores the new state, then lets resetUI
 * undo what ZOOM or PLANE_POINTER left behind, then lets mainUI apply the target state's views,
 * hints and flags. Both callbacks reach the screen through their owner and may be null; a null
 * callback skips its step, but the state is still recorded.
 */
package com.alreno.aruler.ar

import android.util.Log
import android.view.View
import com.alreno.aruler.ar.ArStateController.ArState.*
import unnamed.DebugFlags
import unnamed.PlanesSearchCallback
import unnamed.fadeIn
import unnamed.fadeOut

class ArStateController {

    enum class ArState { PLANES_SEARCH, PLANE_NOT_AIMED, PLANE_AIMED, PLANE_POINTER, DRAWING, DRAWING_CAN_BE_STOPPED, NORMAL, AUTODETECT, VIDEO, ZOOM }

    /**
     * Volatile so reads from any thread see the latest value; only setState writes it, and it
     * stays null until the first call.
     */
    @Volatile var currentState: ArState? = null
        private set

    /**
     * mainUI applies the state being entered, and resetUI undoes the state being left; either may
     * be the same object.
     */
    @JvmField var mainUI:  PlanesSearchCallback? = null
    @JvmField var resetUI: PlanesSearchCallback? = null

    /**
     * Example: calling setState(NORMAL, false) twice in a row redraws only once. hasPurchased
     * matters only when the target is NORMAL.
     */
    fun setState(targetState: ArState, hasPurchased: Boolean) {
        if(currentState == targetState) return
        val prevState = currentState
        // The state is stored before any UI work, so currentState already holds the target while
        // the callbacks run.
        currentState = targetState

        // Only ZOOM and PLANE_POINTER need teardown. On the first call prevState is null, so this
        // step is skipped.
        if(prevState in listOf(ZOOM, PLANE_POINTER)){
            Log.d("b", "Reset $prevState state")
            resetUI?.apply {
                if(prevState == ZOOM){
                    owner.overlayImage.fadeOut(owner.shortAnimDuration, null)
                    owner.planLayout.fadeOut(owner.shortAnimDuration, null)
                    owner.bottomLayout.fadeOut(owner.shortAnimDuration, null)

                    // Leaving ZOOM hides the three layouts that ZOOM faded in and also resets the
                    // plane.
                    owner.onResetPlaneClicked()
                }
                else if(prevState == PLANE_POINTER)
                    // Clears the sessionStopped flag that entering PLANE_POINTER set.
                    owner.sessionStopped = false
            }
        }

        Log.d("b", "Switch to $targetState state")
        // The target's calls are issued after the reset's, so where both touch the same view, such
        // as planLayout after ZOOM, the target's call comes last.
        mainUI?.apply {
            when(targetState){
                PLANES_SEARCH -> {
                    owner.setAdviceVisible(false)
                    fadeIn(owner.shortAnimDuration, owner.loadIndicator)
                    fadeIn(owner.shortAnimDuration, owner.planLayout)
                    fadeIn(owner.shortAnimDuration, owner.bottomLayout)
                }
                PLANE_NOT_AIMED -> {
                    owner.loadIndicator.fadeOut(owner.shortAnimDuration, null)
                    owner.setAdviceVisible(true)
                    fadeIn(owner.shortAnimDuration, owner.planLayout)
                    fadeIn(owner.shortAnimDuration, owner.bottomLayout)
                    owner.planeIndicator.show()
                }
                PLANE_AIMED -> {

                    owner.animateUiIn()

                    owner.setElementIconVisibility(View.VISIBLE)
                    owner.bottomLayout.fadeOut(owner.shortAnimDuration, null)

                    // Recording and save controls are hidden here; only NORMAL and VIDEO make them
                    // visible again.
                    owner.recordingView.visibility = View.GONE
                    owner.savePlanButton.visibility = View.GONE

                    // reset-plane hint
                    owner.onResetPlaneClicked()

                    // hide AR-hint
                    owner.arHintManager.handleControlsHide()
                }
                PLANE_POINTER -> {
                    // Stays true until a later state change leaves PLANE_POINTER.
                    owner.sessionStopped = true

                    fadeIn(owner.shortAnimDuration, owner.planLayout)
                    fadeIn(owner.shortAnimDuration, owner.bottomLayout)

                    // reset-plane hint
                    owner.onResetPlaneClicked()
                }
                DRAWING -> {
                    owner.animateUiIn()

                    owner.setElementIconVisibility(View.GONE)

                    owner.overlayImage.visibility = View.VISIBLE
                    owner.planLayout.fadeOut(owner.shortAnimDuration, null)

                    owner.recordingView.visibility = View.GONE
                    owner.savePlanButton.visibility = View.GONE

                    // hide AR-hint
                    owner.arHintManager.handleControlsHide()
                }
                DRAWING_CAN_BE_STOPPED -> {

                    owner.setElementIconVisibility(View.VISIBLE)

                    owner.recordingView.visibility = View.GONE
                    // ar-hint
                    owner.arHintManager.handleControlsHide()
                }
                NORMAL -> {
                    owner.animateUiIn()


                    owner.setElementIconVisibility(View.VISIBLE)
                    owner.overlayImage.visibility = View.VISIBLE

                    owner.planLayout.fadeOut(owner.shortAnimDuration, null)
                    owner.bottomLayout.fadeOut(owner.shortAnimDuration, null)

                    // When hasPurchased is true, the recording and save controls and the AR hint
                    // are left as they were, not shown.
                    if(!hasPurchased){
                        owner.recordingView.visibility = View.VISIBLE
                        owner.savePlanButton.visibility = View.VISIBLE
                        // ar-hint
                        if (owner.bottomSheet.visibility != View.VISIBLE) {
                            // The hint is managed only while the bottom sheet is not visible.
                            // Either the restriction flag is off, or both the enabled and the
                            // available flags are on.
                            if (!DebugFlags.restrictArHint || (DebugFlags.arHintEnabled && DebugFlags.arHintAvailable))
                                owner.arHintManager.manageArHint()
                        }
                    }

                    owner.onResetPlaneClicked()
                }
                AUTODETECT -> {
                    // Uses a fixed duration of 20 instead of shortAnimDuration.
                    owner.bottomLayout.fadeOut(20, null)
                    owner.setElementIconVisibility(View.GONE)
                    owner.showDrawingHint()

                    owner.recordingView.visibility = View.GONE
                    owner.planLayout.visibility = View.GONE
                    // ar-hint
                    owner.arHintManager.handleControlsHide()

                    owner.overlayImage.visibility = View.VISIBLE
                    owner.recordingView.visibility = View.GONE
                    owner.savePlanButton.visibility = View.GONE
                }
                VIDEO -> {
                    // VIDEO changes visibility directly, with no fades, and shows only the
                    // recording view out of its four views.
                    owner.recordingView.visibility = View.VISIBLE
                    owner.setElementIconVisibility(View.GONE)
                    owner.overlayImage.visibility = View.GONE
                    owner.planLayout.visibility = View.GONE
                }
                ZOOM -> {
                    // ar-hint
                    owner.arHintManager.handleControlsHide()
                    fadeIn(owner.shortAnimDuration, owner.overlayImage)
                    fadeIn(owner.shortAnimDuration, owner.planLayout)
                    fadeIn(owner.shortAnimDuration, owner.bottomLayout)
                }
            }
        }
    }
}

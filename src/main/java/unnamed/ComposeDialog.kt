/*
 * Shows Compose content in a dialog window owned by an ArchiveActivity and configured through the
 * nested Params object. During construction it tags a ComposeView with the activity as its
 * view-tree owners. It makes the window undimmed with the configured background color, hides the
 * system bars and installs content built from Params.contentWrapper. It then registers show and
 * dismiss listeners that receive the dialog itself. The background color, state holder, dismiss
 * action and content wrapper are all read from Params while the constructor runs.
 */
package unnamed

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import com.alreno.aruler.R
import com.alreno.aruler.archive_custom.activities.ArchiveActivity

class ComposeDialog(
    params: Params,
) : Dialog(
    params.activity,
    R.style.ArulerDialogStyle,
) {

    val stateHolder = StateCallback(params.stateHolder, 1)
    /**
     * Captures the onDismiss value current at construction, so assigning params.onDismiss
     * afterwards does not reach this handler.
     */
    val dismissHandler = DismissCallback(params.onDismiss, 0)

    init {
        val composeView = ComposeView(params.activity).apply {
            // The activity is stored under the lifecycle, saved-state and ViewModel-store owner
            // ids, so composition inside the dialog window resolves those owners from the
            // activity.
            setTag(R.id.view_tree_saved_state_registry_owner, params.activity)
            setTag(R.id.view_tree_lifecycle_owner, params.activity)
            setTag(R.id.view_tree_view_model_store_owner, params.activity)
        }
        this.window?.apply {
            val backgroundArgb = ColorConversions.toArgb(params.backgroundColor)
            // Dimming is enabled but its amount is set to zero, so the content behind the dialog
            // is not darkened.
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(backgroundArgb))
        }
        this.window?.let {
            hideBothBars(it)
        }
        composeView.setContent(ComposableWrapper(830618849, true, DialogContent(params.contentWrapper)))
        setContentView(composeView)
        setOnShowListener(DialogShowListener(this))
        setOnDismissListener(DialogDismissListener(this))
    }

    /**
     * API 30 and up use WindowInsetsController. Older versions use the deprecated
     * systemUiVisibility flags, which hide both bars, with sticky immersive reveal.
     */
    private fun hideBothBars(window: Window) {
        // Скрываем status bar и navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SystemBarsApi30.prepare(window)
            window.decorView.windowInsetsController?.let { controller ->
                controller.hide(WindowInsets.Type.navigationBars())
                // The behavior is applied before the final call that hides the status and
                // navigation bars together.
                InsetsBehaviorApi30.apply(controller)
                controller.hide(
                    WindowInsets.Type.statusBars() or
                            WindowInsets.Type.navigationBars()
                )
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

    class Params(val activity: ArchiveActivity) {
        var titleContent: ComposableWrapper? = null
        var content: ComposableWrapper = DialogComposableSingletons.emptyContent
        var footerContent: ComposableWrapper? = null
        val backgroundColor: Long = ColorPalette.defaultBackground
        var onDismiss: () -> VoidResult = DefaultDismissAction()
        val stateHolder = DialogStateHolder()
        /**
         * Property initializers run in declaration order, so when this wrapper is built from this,
         * the elevation, padding, offset and color resource properties below are not yet assigned.
         */
        val contentWrapper = ComposableWrapper(74379038, true, DialogSheetContent(this, 2))

        var shadowElevation = 0f
        var contentPadding = InsetPadding(16f, 16f, 16f, 16f)
        var offsetX = 0f
        var offsetY = 0f

        var backgroundColorRes = R.color.dialog_info_background_color
    }
}

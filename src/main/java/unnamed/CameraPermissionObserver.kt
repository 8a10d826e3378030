/*
 * Runs the camera permission flow for an ARBaseActivity as a lifecycle observer. onCreate
 * registers a permission launcher whose answers go to a PermissionResultCallback holding this
 * observer. Each onStart either reports an existing grant or notifies the callbacks and launches
 * the request. onPermissionResult logs the result and dispatches to the CallbackBundle: it
 * dismisses the current dialog on a grant, or shows a rationale or blocking dialog. dialogShowing
 * carries over between calls, so a later ALREADY_GRANTED can tell onGranted whether such a dialog
 * was shown.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alreno.aruler.ar.ARBaseActivity

class CameraPermissionObserver(
    val activity: ARBaseActivity,
    val callbacks: CallbackBundle,
) : DefaultLifecycleObserver {

    var launcher: ActivityResultLauncher<String>? = null
    /**
     * Set to true when a rationale or blocking dialog is shown. Only the ALREADY_GRANTED branch
     * reads and clears it; GRANTED leaves it as it is.
     */
    var dialogShowing = false

    override fun onCreate(owner: LifecycleOwner) {
        // The Activity Result API needs registration before the activity is started. Until this
        // runs, launcher is null, and the safe call in onStart launches nothing.
        launcher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            PermissionResultCallback(this)
        )
    }

    override fun onStart(owner: LifecycleOwner) {
        // This check runs on every start, so a permission granted in system settings while the
        // activity was stopped arrives on return as ALREADY_GRANTED.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onPermissionResult(PermissionResult.ALREADY_GRANTED)
        } else {
            callbacks.onPermissionRequest()
            launcher?.launch(Manifest.permission.CAMERA)
        }
    }

    fun onPermissionResult(result: PermissionResult) {
        val onAlreadyGranted = callbacks.onGranted
        val onRationale = callbacks.onRationale
        val onRationaleAction = callbacks.onRationaleAction
        val onBlocking = callbacks.onBlocking
        val onBlockingSettings = callbacks.onBlockingAction

        val minLevel = AppLogger.minLevel
        val level = AppLogger.Level.INFO
        if (minLevel <= level && AppLogger.enabled) {
            AppLogger.log(
                level,
                "message" to "result: $result",
                "tag" to "CameraPermission"
            )
        }

        when (result) {
            PermissionResult.ALREADY_GRANTED -> {
                PermissionDialogs.currentDialog?.dismiss()
                // Passes whether a dialog had been shown, then clears the flag for the next start.
                onAlreadyGranted(dialogShowing)
                dialogShowing = false
            }

            PermissionResult.GRANTED -> {
                PermissionDialogs.currentDialog?.dismiss()
                onAlreadyGranted(true)
            }

            PermissionResult.RATIONALE -> {
                dialogShowing = true
                val onPositive = RationaleCallback(1, this, onRationaleAction)
                val onNegative = DelayedActionRunnable(1, activity, onRationaleAction)
                val dialog = PermissionDialogs.show(activity, DialogBuilderCallback(1, activity, onRationaleAction))
                // The rationale dialog hides the info view and shows both buttons. Primary runs
                // RationaleCallback and secondary runs a DelayedActionRunnable, and both wrap
                // onRationaleAction.
                dialog.infoView.visibility = View.GONE
                dialog.primaryButton.apply {
                    visibility = View.VISIBLE
                    DensityUtils.setClickListener(this, RationaleClickListener(dialog, onPositive))
                }
                dialog.secondaryButton.apply {
                    visibility = View.VISIBLE
                    DensityUtils.setClickListener(this, ViewCallbackDispatcher(0, dialog, onNegative))
                }
                PermissionDialogs.currentDialog?.let { DialogUtils.dismissSafely(it) }
                onRationale()
            }

            PermissionResult.BLOCKING -> {
                dialogShowing = true
                val onPositive = BlockingAction(0, this, onBlockingSettings)
                val dialog = PermissionDialogs.show(activity, BlockingDialogCallback(0, activity, onBlockingSettings))
                // The blocking dialog is the reverse: both buttons are hidden and only the info
                // view is clickable, through BlockingAction to onBlockingSettings.
                dialog.primaryButton.visibility = View.GONE
                dialog.secondaryButton.visibility = View.GONE
                dialog.infoView.apply {
                    visibility = View.VISIBLE
                    DensityUtils.setClickListener(this, BlockingClickListener(dialog, onPositive))
                }
                PermissionDialogs.currentDialog?.let { DialogUtils.dismissSafely(it) }
                onBlocking()
            }
        }
    }
}

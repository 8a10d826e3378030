/*
 * Runs the camera permission flow as a lifecycle observer. d registers a request launcher, and q
 * either reports ALREADY_GRANTED or calls onRequested and launches the request. The launch result
 * becomes GRANTED, or on denial becomes RATIONALE or BLOCKING, depending on l2.a_2.c.
 * checkAndRequest adapts its lambdas into a listener that dismisses the dialog on grants and shows
 * PermissionDialogs for the other two states. It then adds the helper as an observer.
 * isRequestPending is shared state across these callbacks, so d has to run before q for any
 * request to launch.
 */
package com.alreno.aruler

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.c_2
import permissions.ActionRunnable
import permissions.AllowClickListener
import permissions.DismissRunnable
import permissions.NotNowClickListener
import permissions.PermissionDialogs
import permissions.SettingsClickListener
import tracking.TrackingHelper
import views.ViewClicks

internal class CameraPermissionHelper(
    private val caller: ComponentActivity,
    private val permissionResult: PermissionResultListener
) : c_2 {

    /**
     * Null until d runs; because q uses ?., a q call made before d launches nothing.
     */
    private var launcher: ActivityResultLauncher<String>? = null
    interface PermissionResultListener{
        fun onRequested()
        fun onPermissionState(permissionState: PermissionState, helperInstance: CameraPermissionHelper)
    }
    enum class PermissionState {
        ALREADY_GRANTED, GRANTED,
        RATIONALE,
        BLOCKING,
    }

    /**
     * Set to true when a rationale or settings dialog is shown and back to false on any grant. A
     * later ALREADY_GRANTED can then tell onGranted that the permission was just granted.
     */
    private var isRequestPending = false

    /** Registers the camera permission request launcher. */
    override fun d(owner: LifecycleOwner) {
        launcher = caller.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted)
                permissionResult.onPermissionState(PermissionState.GRANTED, this)
            else{
                // A denial where l2.a_2.c returns true leads to the rationale dialog, and one
                // where it returns false leads to the settings dialog.
                val shouldAskRationale = l2.a_2.c(caller, Manifest.permission.CAMERA)
                if (shouldAskRationale)
                    permissionResult.onPermissionState(PermissionState.RATIONALE, this)
                else permissionResult.onPermissionState(PermissionState.BLOCKING, this)
            }
        }
    }

    override fun q(owner: LifecycleOwner) {
        // Each q call checks the permission again, so a grant made outside the app shows up here
        // as ALREADY_GRANTED.
        val permissionCheckResult = m2.a_2.a(caller, Manifest.permission.CAMERA)
        if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
            permissionResult.onPermissionState(PermissionState.ALREADY_GRANTED, this)
        } else {
            // onRequested fires before the launch, and only on the path where the permission is
            // not held yet.
            permissionResult.onRequested()
            launcher?.launch(Manifest.permission.CAMERA)    // visibly call the "Permission Request" Window
        }
    }

    companion object PermissionFlow{
        fun checkAndRequest(
            activity: ComponentActivity,
            onRequested: () -> Unit,
            onGranted: (isJustGranted: Boolean) -> Unit,
            onRationaleShown: () -> Unit,
            onRationaleResult: (isAllowed: Boolean) -> Unit,
            onSettingsRequestShown: () -> Unit,
            onSettingsRequestResult: (isAllowed: Boolean) -> Unit
        ) {
            // The listener gets the helper as an argument instead of capturing it, and reads
            // caller from it for showing dialogs.
            val permissionHelper = CameraPermissionHelper(activity, object : PermissionResultListener {
                override fun onRequested() = onRequested.invoke()
                override fun onPermissionState(permissionState: PermissionState, helperInstance: CameraPermissionHelper) {
                    val activity = helperInstance.caller
                    when(permissionState){
                        PermissionState.ALREADY_GRANTED -> {
                            PermissionDialogs.dialog?.dismiss()
                            // Example: after a rationale dialog set pending to true and the user
                            // then grants, the next q reports onGranted(true). On a start where
                            // the permission is already held, it reports onGranted(false).
                            onGranted(helperInstance.isRequestPending)
                            helperInstance.isRequestPending = false
                        }
                        PermissionState.GRANTED -> {
                            PermissionDialogs.dialog?.dismiss()
                            onGranted(true)
                            helperInstance.isRequestPending = false
                        }
                        PermissionState.RATIONALE -> {
                            helperInstance.isRequestPending = true
                            // The allow, not-now and dismiss actions all report to
                            // onRationaleResult and differ only in their class and int argument.
                            val allowAction = ActionRunnable(helperInstance, onRationaleResult, 0)
                            val notNowAction = DismissRunnable(activity, onRationaleResult, 0)
                            val onDismissAction = DismissRunnable(activity, onRationaleResult, 1)

                            // The settings group is hidden and both buttons are shown, and each
                            // button's listener gets the shown dialog together with its action.
                            PermissionDialogs.show(activity, onDismissAction).apply {
                                settingsGroup.visibility = View.GONE

                                allowButton.visibility = View.VISIBLE
                                ViewClicks.setClickListener(
                                    allowButton, AllowClickListener(this, allowAction)
                                )

                                notNowButton.visibility = View.VISIBLE
                                ViewClicks.setClickListener(
                                    notNowButton, NotNowClickListener(this, notNowAction)
                                )
                            }
                            // Tracking reads PermissionDialogs.dialog after show, and ?. skips
                            // tracking if that is null.
                            PermissionDialogs.dialog?.run(TrackingHelper::trackShown)

                            onRationaleShown()
                        }
                        PermissionState.BLOCKING -> {
                            helperInstance.isRequestPending = true
                            val settingsAction = ActionRunnable(helperInstance, onSettingsRequestResult, 1)
                            val onDismissAction = DismissRunnable(activity, onSettingsRequestResult, 2)

                            PermissionDialogs.show(activity, onDismissAction).apply {
                                // The visibility here is the reverse of the rationale dialog, so
                                // the settings group is the only clickable control. Its action and
                                // the dismiss action both report to onSettingsRequestResult.
                                allowButton.visibility = View.GONE
                                notNowButton.visibility = View.GONE

                                settingsGroup.visibility = View.VISIBLE
                                ViewClicks.setClickListener(
                                    settingsGroup, SettingsClickListener(this, settingsAction)
                                )
                            }
                            PermissionDialogs.dialog?.run(TrackingHelper::trackShown)

                            onSettingsRequestShown()
                        }
                    }

                }
            })

            // Nothing is checked or requested here; the flow starts only when lifecycle events
            // reach d and q.
            activity.lifecycle.addObserver(
                permissionHelper
            )
        }
    }
}

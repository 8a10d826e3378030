/*
 * A two-argument function reference that switches the ruler into an auto-detect tool, taking a
 * nullable RulerType and a Boolean flag. It undoes the last element and sets the shared tracking
 * shape for the quad, circle and prism types. It then turns detection back on, sets large-scale
 * mode from shouldLockTool, and refreshes the toolbar selection, the AR hint, the element icon and
 * the toolbox.
 */
package unnamed

import com.alreno.aruler.ar.CVPCTrackingActivity
import com.alreno.aruler.ar.DepthSensingActivity
import kotlin.jvm.internal.FunctionReference

class AutoDetectModeChange(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReference(arity, receiver, owner, name, signature, flags), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val type = p1 as RulerType?
        val booleanValue = p2 as Boolean
        val activity = (receiver as RulerHost).activity
        activity.undoLastElement()
        // The stored selection is cleared only when the new type is non-null and differs from it,
        // so a null type leaves it in place.
        val selection = activity.viewModel.selectedType
        (selection.value as RulerType?)?.also { current ->
            if (type != null && type != current) selection.value = null
        }
        if (type == RulerType.AUTODETECT_QUAD)
            DepthSensingActivity.trackingMode = CVPCTrackingActivity.ShapeType.QUAD
        else if (type == RulerType.AUTODETECT_CIRCLE)
            DepthSensingActivity.trackingMode = CVPCTrackingActivity.ShapeType.CIRCLE
        else if (type == RulerType.AUTODETECT_PRISM)
            DepthSensingActivity.trackingMode = CVPCTrackingActivity.ShapeType.PRISM
        if (type == RulerType.AUTODETECT_PRISM) {
            val sensor = activity.depthSensor
            // The device is read under the sensor's lock, and a null sensor counts as not started,
            // so onSessionStarted runs for prism unless a device is already attached.
            val startedOnOBS = sensor?.run { synchronized(lock) { device != null } } ?: false
            if (!startedOnOBS) activity.onSessionStarted()
        }
        activity.detectionActive = true
        activity.resumeDetection()
        activity.largeScaleMode = activity.shouldLockTool(type, booleanValue)
        activity.updateElementIcon()
        activity.toolbarController.selectType(type)
        activity.arHintManager.manageArHint()
        activity.setElementIconVisibility(8)
        activity.refreshToolbox()
        return Unit
    }

}

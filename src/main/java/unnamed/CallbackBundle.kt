package unnamed

/**
 * What the camera permission observer does at each step: before the request, once granted (told
 * whether a dialog was shown before), on the rationale dialog and its action, and on the blocking
 * dialog and its action (the app settings).
 */
class CallbackBundle(
    @JvmField val onPermissionRequest: () -> Unit,
    @JvmField val onGranted: OneArgFunction<Boolean, Unit>,
    @JvmField val onRationale: () -> Unit,
    @JvmField val onRationaleAction: () -> Unit,
    @JvmField val onBlocking: () -> Unit,
    @JvmField val onBlockingAction: () -> Unit,
)

package unnamed

/**
 * What the camera permission check does at each step: the request starts, the permission is
 * granted (true when a dialog was shown before), the rationale is shown and answered (true: allow),
 * the blocked case is shown and answered (true: the settings were opened).
 */
class PermissionCallbacks(
    val onPermissionRequest: () -> Unit,
    val onGranted: (Boolean) -> Unit,
    val onRationale: () -> Unit,
    val onRationaleAction: (Boolean) -> Unit,
    val onBlocking: () -> Unit,
    val onBlockingAction: (Boolean) -> Unit,
)

/*
 * The outcomes CameraPermissionObserver.onPermissionResult handles, each in its own branch.
 */
package unnamed

enum class PermissionResult {
    ALREADY_GRANTED,
    GRANTED,
    RATIONALE,
    BLOCKING,
}

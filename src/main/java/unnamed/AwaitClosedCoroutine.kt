/*
 * Suspending predicate that returns true only once the camera state is a ClosedCameraState.
 */
package unnamed

object AwaitClosedCoroutine : suspend (CameraState) -> Boolean {
    override suspend fun invoke(state: CameraState): Boolean = state is ClosedCameraState
}

/*
 * Suspends until the request control has applied the given request options and camera configs. It
 * returns whatever the awaited result yields, so a failure surfaces as an exception from await.
 */
package unnamed

import androidx.camera.camera2.impl.DeferredUseCaseCameraRequestControl
import androidx.camera.core.impl.Config

private class UpdateCamera2ConfigCoroutine(
    private val controller: DeferredUseCaseCameraRequestControl,
    private val requestOptions: Config,
    private val cameraConfigs: Map<String, Any>
) {
    suspend fun invokeSuspend(): Any? {
        val deferred = controller.requestControl.updateCamera2ConfigAsync(requestOptions, cameraConfigs)
        return deferred.await()
    }
}

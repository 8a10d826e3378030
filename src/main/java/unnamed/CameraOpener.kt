/*
 * Opens a camera through a provided CameraManager and delivers its state callbacks on the shared
 * camera executor. The call is wrapped in a trace section named after the camera id.
 */
package unnamed

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Trace
import java.util.concurrent.Executor

class CameraOpener(
    @JvmField val cameraManagerProvider: InstanceProvider<CameraManager>,
    @JvmField val executorHolder: CameraExecutors,
) {

    @Throws(CameraAccessException::class)
    fun openCamera(
        cameraId: String,
        callback: CameraDevice.StateCallback
    ) {
        val manager = cameraManagerProvider.get()

        val sectionName = CameraIdNames.describe(cameraId) + "#openCamera"
        try {
            Trace.beginSection(sectionName)
            val executor: Executor = executorHolder.cameraExecutor.value
            manager.openCamera(cameraId, executor, callback)
        } finally {
            // Ending in finally keeps trace sections balanced even when openCamera throws.
            Trace.endSection()
        }
    }
}

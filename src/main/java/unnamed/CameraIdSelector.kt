package unnamed

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata

object CameraIdSelector {
    // When the probed camera already faces the requested way, the id of the other camera is returned.
    fun getCameraIdForLensFacing(
        getCameraMetadata: CameraInfoSource,
        lensFacing: Int?
    ): String? {
        when (lensFacing) {
            CameraMetadata.LENS_FACING_BACK -> {
                // Logs the id being probed before its metadata is read.
                CameraLog.log("0")
                val cameraCharacteristics =
                    getCameraMetadata("0") ?: error("Required value was null.")
                if (cameraCharacteristics[CameraCharacteristics.LENS_FACING] == CameraMetadata.LENS_FACING_BACK) {
                    return "1"
                }
            }

            CameraMetadata.LENS_FACING_FRONT -> {
                CameraLog.log("1")
                val cameraCharacteristics =
                    getCameraMetadata("1") ?: throw IllegalStateException(
                        "Required value was null."
                    )
                if (cameraCharacteristics[CameraCharacteristics.LENS_FACING] == CameraMetadata.LENS_FACING_FRONT) {
                    return "0"
                }
            }
        }
        // Null for a null or unrecognised lensFacing, or when the probed camera faces another way.
        return null
    }
}

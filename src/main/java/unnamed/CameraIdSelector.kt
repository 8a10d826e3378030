/*
 * Maps a requested lens facing to a fixed camera id, probing id "0" for back and id "1" for front.
 * The chosen id is logged, its characteristics are fetched through the supplied source, and the id
 * is returned only if the reported LENS_FACING matches the request.
 */
package unnamed

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata

object CameraIdSelector {
    // When the probed camera faces the requested way, its id is returned.
    fun getCameraIdForLensFacing(
        getCameraMetadata: CameraInfoSource,
        lensFacing: Int?
    ): String? {
        // Any other facing value, including null, matches neither branch and falls through to
        // null.
        when (lensFacing) {
            CameraMetadata.LENS_FACING_BACK -> {
                CameraLog.log("0")
                val cameraCharacteristics =
                    getCameraMetadata("0") ?: error("Required value was null.")
                if (cameraCharacteristics[CameraCharacteristics.LENS_FACING] == CameraMetadata.LENS_FACING_BACK) {
                    return "0"
                }
            }

            CameraMetadata.LENS_FACING_FRONT -> {
                CameraLog.log("1")
                val cameraCharacteristics =
                    getCameraMetadata("1") ?: throw IllegalStateException(
                        "Required value was null."
                    )
                if (cameraCharacteristics[CameraCharacteristics.LENS_FACING] == CameraMetadata.LENS_FACING_FRONT) {
                    return "1"
                }
            }
        }
        // Reached when the facing is unsupported or the probed camera reports the other direction.
        return null
    }
}

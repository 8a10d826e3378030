package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.util.Range;

/**
 * The depth (time-of-flight) camera to open: its id, the camera it pairs with (baseInfo) and the
 * frame rate range. A camera without depth output is rejected.
 */
public final class DepthCameraConfig {
    public String cameraId;
    public CameraInfo baseInfo = new CameraInfo();
    public Range<Integer> fpsRange;
    public Range<Integer>[] fpsRanges;
    public int lensFacing = -1;

    public boolean rejectsCharacteristics(CameraCharacteristics characteristics) {
        return characteristics.get(CameraCharacteristics.LENS_FACING) == null;
    }

    public boolean rejectsCapabilities(CameraCharacteristics characteristics) {
        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities == null) return true;
        for (int capability : capabilities) {
            if (capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT) return false;
        }
        return true;
    }

    public void readConfiguration(CameraCharacteristics characteristics) {
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        lensFacing = facing != null ? facing : -1;
    }

    /** Keeps the camera's frame rate ranges; fpsRange stays as chosen when none are listed. */
    public void setFpsRanges(Range<Integer>[] ranges) {
        fpsRanges = ranges;
    }
}

package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.SizeF;

/** A camera's id with its sensor size (mm) and focal length (mm), read from its characteristics. */
public final class CameraInfo {
    public String cameraId;
    public SizeF sensorSize;
    public float focalLength;

    public void readSensorInfo(CameraCharacteristics characteristics) {
        sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
    }

    public void readLensInfo(CameraCharacteristics characteristics) {
        float[] lengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (lengths != null && lengths.length > 0) focalLength = lengths[0];
    }
}

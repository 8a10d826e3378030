package unnamed;

import org.opencv.core.CvType;

/** The image types the detectors allocate. */
public final class MatTypes {
    public static final int GRAY_8U = CvType.CV_8UC1;
}

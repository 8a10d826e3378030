// Stand-in for the native ellipse finder circle-detector-lib (CVCore_Circle's initAAMED, releaseAAMED and
// runAAMED_JNI), which can't be had: a plain finder on OpenCV. It marks the frame's edges (Canny) in the edge
// map, and fits an ellipse to each closed outline of dark or light regions (Otsu threshold) that is long
// enough. Results follow the native convention: centre as (row, column), height across the columns, width
// across the rows, angle against the rows.
package com.alreno.aruler.cv_pc.jnihelpers;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.RotatedRect;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CircleDetectorLib {
    private static int minOutline;
    /** One wrapper per native address, kept so that no wrapper's finalizer frees the caller's image. */
    private static final Map<Long, Mat> WRAPPERS = new HashMap<>();

    private CircleDetectorLib() {
    }

    /** Nothing native to load. */
    public static void load() {
    }

    public static void initAAMED(int width, int height) {
        minOutline = Math.min(width, height) / 10;
    }

    public static void releaseAAMED() {
    }

    public static Ellipse[] runAAMED(long grayMatAddr, long edgeMapAddr) {
        Mat gray = wrap(grayMatAddr);
        Mat edgeMap = wrap(edgeMapAddr);
        Mat edges = new Mat();
        Mat binary = new Mat();
        Imgproc.Canny(gray, edges, 50, 150);
        edges.convertTo(edgeMap, CvType.CV_32F);
        Imgproc.threshold(gray, binary, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(binary, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
        List<Ellipse> found = new ArrayList<>();
        for (MatOfPoint contour : contours) {
            if (contour.total() < minOutline) continue;
            RotatedRect r = Imgproc.fitEllipse(new MatOfPoint2f(contour.toArray()));
            Ellipse e = new Ellipse();
            e.center_x = (float) r.center.y;
            e.center_y = (float) r.center.x;
            e.height = (float) r.size.width;
            e.width = (float) r.size.height;
            e.angle = (float) -r.angle;
            found.add(e);
        }
        edges.release();
        binary.release();
        return found.toArray(new Ellipse[0]);
    }

    private static synchronized Mat wrap(long address) {
        return WRAPPERS.computeIfAbsent(address, Mat::new);
    }
}

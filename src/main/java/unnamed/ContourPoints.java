package unnamed;

import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;

/** An outline for OpenCV's polygon functions, built from the detectors' image points. */
public final class ContourPoints extends MatOfPoint2f {
    public ContourPoints(Point2d2[] points) {
        Point[] cv = new Point[points.length];
        for (int i = 0; i < points.length; i++) cv[i] = new Point(points[i].x, points[i].y);
        fromArray(cv);
    }
}

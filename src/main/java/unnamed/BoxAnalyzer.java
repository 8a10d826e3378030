package unnamed;

import com.google.ar.core.Pose;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The depth analysis of the box tool: the depth image's points that stand above the plane, the
 * largest patch of them that the image holds whole, the height of its top and the smallest
 * rectangle round its points on the plane, which is the box's base.
 */
public final class BoxAnalyzer implements AnalysisWorker.DepthAnalyzer {
    /** Points higher than this above the plane (m) stand on it. */
    public static final float MIN_HEIGHT = 0.05f;
    /** A smaller patch (depth pixels) is no box. */
    public static final int MIN_PIXELS = 100;

    @Override
    public TimedFrame analyze(FrameSnapshot frame, Pose pose, DepthPointCloud config, SessionHelper helper) {
        long start = System.currentTimeMillis();
        int w = frame.width, h = frame.height;
        Pose toPlane = pose.inverse();
        // Each depth pixel's point in the plane's frame (y up); the mask marks those above the plane.
        float[][] points = new float[w * h][];
        byte[] above = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float depth = (frame.pixels[y * w + x] & 8191) * 0.001f;
                if (depth < 0.05f || depth > 6f) continue;
                float[] p = toPlane.transformPoint(config.pixelToWorldPoint(frame.interpolatedPose, x, y, depth));
                if (p[1] < MIN_HEIGHT) continue;
                points[y * w + x] = p;
                above[y * w + x] = (byte) 255;
            }
        }
        Mat mask = new Mat(h, w, CvType.CV_8U), labels = new Mat(), stats = new Mat(), centroids = new Mat();
        mask.put(0, 0, above);
        int count = Imgproc.connectedComponentsWithStats(mask, labels, stats, centroids, 4, CvType.CV_32S);
        // The largest patch off the image's border: one that reaches the border is not seen whole.
        int best = -1, bestArea = MIN_PIXELS - 1;
        for (int i = 1; i < count; i++) {
            int left = (int) stats.get(i, Imgproc.CC_STAT_LEFT)[0], top = (int) stats.get(i, Imgproc.CC_STAT_TOP)[0];
            int right = left + (int) stats.get(i, Imgproc.CC_STAT_WIDTH)[0], bottom = top + (int) stats.get(i, Imgproc.CC_STAT_HEIGHT)[0];
            int area = (int) stats.get(i, Imgproc.CC_STAT_AREA)[0];
            if (left > 0 && top > 0 && right < w && bottom < h && area > bestArea) {
                best = i;
                bestArea = area;
            }
        }
        int[] label = new int[w * h];
        labels.get(0, 0, label);
        mask.release();
        labels.release();
        stats.release();
        centroids.release();
        if (best < 0) return null;

        // The top is the height that nine tenths of the patch's points stay under (the sides seen
        // at a slant lie lower); the base is the smallest rectangle round all of them on the plane.
        float[] heights = new float[bestArea];
        Point[] footprint = new Point[bestArea];
        for (int i = 0, n = 0; i < label.length; i++) {
            if (label[i] != best) continue;
            heights[n] = points[i][1];
            footprint[n++] = new Point(points[i][0], points[i][2]);
        }
        Arrays.sort(heights);
        float height = heights[(int) (heights.length * 0.9f)];
        MatOfPoint2f onPlane = new MatOfPoint2f(footprint);
        RotatedRect rect = Imgproc.minAreaRect(onPlane);
        onPlane.release();
        Point[] corners = new Point[4];
        rect.points(corners);
        Point2d2[] base = new Point2d2[5];
        ArrayList<Vector3> outline = new ArrayList<>();
        for (int i = 0; i < base.length; i++) {
            base[i] = new Point2d2(corners[i % 4].x, corners[i % 4].y);
            outline.add(new Vector3(pose.transformPoint(new float[]{(float) base[i].x, 0f, (float) base[i].y})));
        }
        helper.lastAnalysisTime = frame.frameTime;
        return new PlanarFrame(outline, height, base, height, pose, frame.frameTime, System.currentTimeMillis() - start);
    }
}

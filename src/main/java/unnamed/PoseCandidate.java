package unnamed;

import com.google.ar.core.CustomPlaneTestHit;
import com.google.ar.core.Pose;

import org.opencv.core.Mat;

/**
 * A shape an autodetect detector found in one camera image: its corners in the image, the same
 * corners on the floor (null where the ray missed), how well its edges match, and when it was seen.
 */
public class PoseCandidate {
    public Vec2[] corners = new Vec2[0];
    public Vector3[] worldCorners = new Vector3[0];
    public float edgeScore;
    public long startTime;
    public long duration;
    /** The pose the corners were cast from; their plane angles are taken in its x/z. */
    public Pose planePose;

    public long endTime() {
        return startTime + duration;
    }

    /** When the shape was last seen. */
    public long timestamp() {
        return endTime();
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    /**
     * Takes the image corners and casts each through the camera (pose, intrinsics in cameraData)
     * onto the floor.
     */
    public void initialize(Vec2[] imageCorners, Pose pose, float[] cameraData, FrameSize frameSize) {
        corners = imageCorners;
        planePose = pose;
        if (startTime == 0L) startTime = System.currentTimeMillis();
        worldCorners = new Vector3[imageCorners.length];
        for (int i = 0; i < imageCorners.length; i++) {
            Vec2 p = imageCorners[i];
            if (p == null) continue;
            double imageX = frameSize.scale * (frameSize.maskHeight - p.y - frameSize.offsetY);
            double imageY = frameSize.scale * (p.x - frameSize.offsetX);
            Pose placed = CustomPlaneTestHit.hitTest(cameraData, pose, new Vec2((float) Math.max(imageX, 0), (float) Math.max(imageY, 0)),
                    frameSize.imageWidth, frameSize.imageHeight);
            worldCorners[i] = placed == null ? null : new Vector3(placed.getTranslation());
        }
    }

    /** True when the image point lies inside the corners' outline. */
    public boolean contains(Point2d2 point) {
        boolean inside = false;
        for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            Vec2 a = corners[i], b = corners[j];
            if (a == null || b == null) return false;
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) inside = !inside;
        }
        return inside;
    }

    /**
     * The nearest edge pixel of edgeMat on the way from (x, y) along dir or against it, up to steps pixels; null
     * when there is none.
     */
    public static Vec2 projectedPoints(float x, float y, Vec2 dir, Mat edgeMat, int steps) {
        // Both ways along dir: a side's normal points in or out of the shape as its corners run.
        for (int s = 0; s <= steps; s++) {
            for (int sign = 1; sign >= -1; sign -= 2) {
                int col = Math.round(x + dir.x * s * sign);
                int row = Math.round(y + dir.y * s * sign);
                if (row < 0 || col < 0 || row >= edgeMat.rows() || col >= edgeMat.cols()) continue;
                double[] v = edgeMat.get(row, col);
                if (v != null && v.length > 0 && v[0] != 0) return new Vec2(col, row);
            }
        }
        return null;
    }
}

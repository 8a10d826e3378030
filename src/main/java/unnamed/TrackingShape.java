/*
 * Image-space shape that also carries ARCore world positions. setup() sorts the points with a
 * comparator based on their centroid. It then maps each mask point into camera-image coordinates
 * and hit-tests it against the pose, storing a world point or null. initialize() feeds detector
 * corners through setup() and fills the inherited corner, pose and start-time fields. The other
 * methods copy, blend and test shapes, and search a mask line for a foreground pixel.
 */
package unnamed;

import com.google.ar.core.CustomPlaneTestHit;
import com.google.ar.core.Pose;
import com.alreno.aruler.ar.CVPCTrackingActivity;

import java.util.Arrays;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

public class TrackingShape extends PoseCandidate {
    public float[] cameraData;
    public Pose pose;
    public Vector2[] points;
    public Vector3[] worldPoints;
    public FrameSize frameSize;
    public long endTime;
    public float score = 0;

    /**
     * Steps forward from offset 0 to lineLength, then backward from 0 to -lineLength, and returns
     * the first in-bounds pixel whose mask value exceeds 0.2. It returns null when none does; with
     * lineLength 0, only the start pixel is checked.
     */
    public static Vector2 findEdgePoint(float x0, float y0, Vector2 direction, Mat mask, int lineLength){
        for (int dly = 0; dly <= lineLength; ++dly){
            // The (int) cast truncates toward zero, so a fractional position falls on that pixel.
            int x = (int) (x0 + (direction.x * dly)), y = (int) (y0 + (direction.y * dly));
            if (x > -1 && y > -1 && x < mask.cols() && y < mask.rows()){
                float[] mask_data = new float[1];
                mask.get(y, x, mask_data);
                if (mask_data[0] > 0.2f)
                    return new Vector2(x, y);
            }
        }
        for (int dly = 0; dly >= -lineLength; --dly){
            int x = (int) (x0 + (direction.x * dly)), y = (int) (y0 + (direction.y * dly));
            if (x > -1 && y > -1 && x < mask.cols() && y < mask.rows()){
                float[] mask_data = new float[1];
                mask.get(y, x, mask_data);
                if (mask_data[0] > 0.2f)
                    return new Vector2(x, y);
            }
        }
        return null;
    }

    public final boolean containsPoint(Point2d2 p){
        float px = (float) p.x, py = (float) p.y;
        // Fewer than three points cannot enclose an area, so the result is false.
        if (Arrays.asList(points) == null || Arrays.asList(points).size() < 3)
            return false;
        Point2d2[] arr = new Point2d2[Arrays.asList(points).size()];
        for (int i = 0; i < Arrays.asList(points).size(); ++i)
            arr[i] = new Point2d2(Arrays.asList(points).get(i).x, Arrays.asList(points).get(i).y);
        // With measureDist false, pointPolygonTest returns +1 inside, 0 on the edge and -1
        // outside, so a point on the edge counts as outside.
        return Imgproc.pointPolygonTest(new ContourPoints(arr), new Point(px, py), false) > 0;
    }


    public TrackingShape() {
    }

    @Override
    public final TrackingShape clone(){
        TrackingShape cl = null;

        if (this instanceof CircleShape)
            cl = new CircleShape();
        else if (this instanceof CurvePointSampler)
            cl = new CurvePointSampler();

        // The point and camera arrays are cloned and the pose and frame size are rebuilt; setup()
        // then sorts again and reruns the hit tests for the copy.
        cl.setup(
                points.clone(),
                new Pose(pose.getTranslation(), pose.getRotationQuaternion()),
                cameraData.clone(),
                new FrameSize(frameSize)
        );
        cl.score = this.score;
        return cl;
    }

    public void setup(Vector2[] points, Pose pose, float[] cameraData, FrameSize frameSize) {
        this.points = points;
        this.pose = pose;
        this.cameraData = cameraData;
        this.frameSize = frameSize;

        Vector2 place = PolygonUtils.centroid(Arrays.asList(points));
        // This sorts the caller's array in place, because this.points is that same array.
        Arrays.sort(this.points, new PointAngleComparator(place));

        worldPoints = new Vector3[points.length];
        for (int i = 0; i < points.length; ++i){
            double point_x = points[i].x, point_y = points[i].y;

            // Mask coordinates are swapped, flipped and scaled into image space. For example,
            // scale 2, maskHeight 100, zero offsets and point (10, 30) give image (140, 20);
            // negative results are then clamped to 0.
            double image_x = frameSize.scale * (frameSize.maskHeight - point_y - frameSize.offsetY);
            double image_y = frameSize.scale * (point_x - frameSize.offsetX);
            if (image_x < 0) image_x = 0;
            if (image_y < 0) image_y = 0;

            Pose placed = CustomPlaneTestHit.hitTest(cameraData, this.pose, new Vec2((float) image_x, (float) image_y), frameSize.imageWidth, frameSize.imageHeight);
            // A failed hit test leaves null at that index, so worldPoints may contain nulls.
            if (placed == null)
                worldPoints[i] = null;
            else
                worldPoints[i] = new Vector3(placed.getTranslation());
        }
        // worldCorners is the same array as worldPoints, not a copy.
        worldCorners = worldPoints;
    }

    /** The detector's corners become this shape's points (sorted round their centre) and world points. */
    @Override
    public void initialize(Vec2[] imageCorners, Pose pose, float[] cameraData, FrameSize frameSize) {
        Vector2[] imagePoints = new Vector2[imageCorners.length];
        for (int i = 0; i < imageCorners.length; i++) imagePoints[i] = new Vector2(imageCorners[i].x, imageCorners[i].y);
        setup(imagePoints, pose, cameraData, frameSize);
        // The corners are read from points after setup(), so they follow the sorted order, not the
        // detector's order.
        corners = new Vec2[points.length];
        for (int i = 0; i < points.length; i++) corners[i] = new Vec2(points[i].x, points[i].y);
        planePose = pose;
        // The start time is set only while it is still 0, so a later initialize() keeps the first
        // timestamp.
        if (startTime == 0L) startTime = System.currentTimeMillis();
    }

    public void interpolate(TrackingShape other, float t){
        // Blends each point linearly: t 0 keeps this shape and t 1 takes the other. For example, x
        // values 10 and 20 at t 0.25 give 12.5. The other shape needs at least as many points.
        for (int i = 0; i < points.length; ++i) {
            points[i] = new Vector2(points[i].x * (1.0f - t) + other.points[i].x * t,
                    points[i].y * (1.0f - t) + other.points[i].y * t);
            worldPoints[i] = Vector3.lerp(worldPoints[i], other.worldPoints[i], t);
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long totalTime(){
        return startTime + endTime;
    }

    /**
     * CircleShape maps to CIRCLE, CurvePointSampler to QUAD, and any other class to null.
     */
    public final CVPCTrackingActivity.ShapeType getShapeType(){
        if (this instanceof CircleShape)
            return CVPCTrackingActivity.ShapeType.CIRCLE;
        else if (this instanceof CurvePointSampler)
            return CVPCTrackingActivity.ShapeType.QUAD;
        else
            return null;
    }
}

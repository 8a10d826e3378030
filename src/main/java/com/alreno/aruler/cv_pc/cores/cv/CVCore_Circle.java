/*
 * Finds a circle in each camera frame. The luminance bytes are copied into a grayscale Mat, which
 * is resized when the frame size differs from the camera image. A native ellipse detector then
 * fills an edge map and returns ellipses, and each ellipse becomes a polygon that is lifted to 3D
 * and filtered by size, center coverage, roundness and edge support. The survivors are sorted and
 * the best one is returned. The thresholds live in static fields that the constructor sets, so the
 * instance built last sets them for all instances.
 */
package com.alreno.aruler.cv_pc.cores.cv;

import com.google.ar.core.Pose;
import com.alreno.aruler.AppData;
import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.cv_pc.jnihelpers.CircleDetectorLib;
import com.alreno.aruler.cv_pc.jnihelpers.Ellipse;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import unnamed.ArMeasureShape;
import unnamed.FrameProcessor;
import unnamed.FrameSize;
import unnamed.GeometryUtils;
import unnamed.MatTypes;
import unnamed.OverlayHolder;
import unnamed.AnimatedPathRenderer;
import unnamed.Point2d2;
import org.opencv.core.MatOfPoint;
import unnamed.PoseCandidate;
import unnamed.PolygonUtils;
import unnamed.Segment;
import unnamed.ShapeScoreComparator;
import unnamed.TrackingResult;
import unnamed.Vec2;
import unnamed.Vector3;

public class CVCore_Circle extends FrameProcessor {

    /**
     * The constructor overwrites this with 4% of the image area; the initial 12288 equals that
     * value for a 640x480 image (128 * 96).
     */
    public static float minArea = 12288f;
    /**
     * Scratch buffer of width*height bytes that receives each frame's luminance plane before it is
     * copied into a Mat.
     */
    public final byte[] frameBuffer;

    public final FrameSize imageSize;
    /**
     * True when the incoming frame size differs from the camera image size, in which case each
     * frame passes through resizedMat first.
     */
    public final boolean needsResize;

    public final Mat grayMat;// must be 1 plane grayscale
    /**
     * Allocated only when needsResize is true and otherwise left null.
     */
    public Mat resizedMat;

    /**
     * Edge map that the native detector writes, later sampled when corner points are projected
     * along their bisectors.
     */
    public final Mat edgeMat;

    /**
     * Both are derived from the image's shorter side in the constructor; for example, 480 gives a
     * scaleFactor of 9.6 and a tolerance of 4.8.
     */
    public static float scaleFactor;
    public static float tolerance;
    /**
     * Image center; a candidate is kept only if its polygon contains this point.
     */
    public final Point2d2 center;

    private void initAAMED(int width, int height) { CircleDetectorLib.initAAMED(width, height); }
    private void releaseAAMED() { CircleDetectorLib.releaseAAMED(); }
    private Ellipse[] runAAMED_JNI(long input_mat, long edge_map_mat) { return CircleDetectorLib.runAAMED(input_mat, edge_map_mat); }

    public OverlayHolder overlay;

    /**
     * width and height give the size of the luminance frames passed to detect, and cameraImageSize
     * is the size that all processing runs at.
     */
    public CVCore_Circle(FrameSize cameraImageSize, int width, int height) {
        super(CVPCTrackingActivity.ShapeType.CIRCLE);

        this.imageSize = cameraImageSize;

        int image_width = imageSize.width;
        int image_height = imageSize.height;

        float min_side = Math.min(image_width, image_height);

        minArea = 0.2f * image_width * 0.2f * image_height;
        scaleFactor = min_side / 50f;
        tolerance = 0.5f * scaleFactor;

        frameBuffer = new byte[width * height];
        needsResize = (width != image_width || height != image_height);
        if (needsResize)
            resizedMat = new Mat(height, width, MatTypes.GRAY_8U);
        center = new Point2d2(
                image_width * 0.5,
                image_height * 0.5);

        this.grayMat = new Mat(image_height, image_width, MatTypes.GRAY_8U);

        this.edgeMat = new Mat(image_height, image_width, 5);

        // The native detector state is sized to the processing image, so it must exist before
        // detect runs; dispose frees it.
        initAAMED(image_width, image_height);
    }

    /**
     * Marks the processor as disposed, then frees the Mats and the native detector state.
     */
    @Override
    public final void dispose() {
        disposed = true;
        release(grayMat);
        release(resizedMat);
        release(edgeMat);

        releaseAAMED();
    }

    /**
     * Returns the highest-ranked circle candidate for this frame, or null when none passes every
     * filter. luminance must hold at least width*height bytes from its position, because
     * ByteBuffer.get throws otherwise, and the read advances the buffer.
     */
    @Override
    public final PoseCandidate detect(ByteBuffer luminance, Pose cameraPose, float[] intr) {
        // 1) grayscale
        luminance.get(frameBuffer, 0, frameBuffer.length);
        if (needsResize) {
            // The frame is first stored at its own size and then scaled into grayMat, the size the
            // detector was initialised with.
            resizedMat.put(0, 0, frameBuffer);
            Imgproc.resize(resizedMat, grayMat, grayMat.size());
        } else {
            grayMat.put(0, 0, frameBuffer);
        }
        // 2) detect ellipses in native code
        Ellipse[] results = runAAMED_JNI(grayMat.nativeObj, edgeMat.nativeObj);
        // result_list receives the candidates that pass every filter; all_results_list receives
        // any candidate with complete 3D points and feeds only the overlay.
        ArrayList<TrackingResult> result_list = new ArrayList<>();
        ArrayList<TrackingResult> all_results_list = new ArrayList<>();
        if (results != null && results.length>0) {
            for (Ellipse r : results) {
                if (r == null) continue;

                // center is passed as (y, x)
                MatOfPoint ellipseContour = new MatOfPoint();
                // The semi-axes are half the reported height and width, passed in the same swapped
                // order as the center. A 10-degree step over 0 to 360 gives about 37 contour
                // points.
                Imgproc.ellipse2Poly(
                        new Point(r.center_y, r.center_x),
                        new Size(
                                0.5f * r.height,          // height
                                0.5f * r.width            // width
                        ),
                        -(int) r.angle, 0, 360, 10,
                        ellipseContour);

                List<Vec2> imagePoints = new ArrayList<>();
                // Flattens the contour Mat into Vec2 points and skips any cell that returns null.
                for (int i = 0; i < ellipseContour.rows(); ++i) {
                    for (int j = 0; j < ellipseContour.cols(); ++j) {
                        double[] p = ellipseContour.get(i, j);
                        if (p != null) {
                            float x = (float) p[0];
                            float y = (float) p[1];
                            imagePoints.add(new Vec2(x, y));
                        }
                    }
                }

                Vec2[] ipArr = imagePoints.toArray(new Vec2[0]);

                FrameSize image_size = new FrameSize(imageSize);

                TrackingResult trackingResult = new TrackingResult(0);
                trackingResult.populate(ipArr, cameraPose, intr, image_size);

                // Reject shapes with any missing 3D point
                Vector3[] p3 = trackingResult.points3d;
                // A single missing 3D point discards the whole ellipse before it can reach either
                // list.
                boolean reject = false;
                for (Vector3 v : p3) {
                    if (v == null) {reject = true;break;}
                }
                if (reject) {
                    continue;
                }

                // This add happens before the size, center and roundness checks, so the overlay
                // can show shapes that detect never returns.
                all_results_list.add(trackingResult);

                // Drops polygons whose corner area is below minArea.
                if (PolygonUtils.area(Arrays.asList(trackingResult.corners))<minArea){
                    continue;
                }

                if (!trackingResult.containsCenter(center)) {
                    continue;
                }

                // Compute centroid of image points
                Vec2 centroid = PolygonUtils.centroid(Arrays.asList(trackingResult.imagePoints));
                float mR = trackingResult.meanRadius();
                // Roundness is the average gap between each point's distance to the centroid and
                // meanRadius.
                float meanAbsDist = 0f;
                for (Vec2 p : trackingResult.imagePoints) {
                    float d = p.distanceTo(centroid.x, centroid.y);
                    meanAbsDist += Math.abs(d - mR);
                }
                meanAbsDist /= trackingResult.imagePoints.length;
                // Written as a negated less-than so that a NaN also rejects the shape, such as 0/0
                // when imagePoints is empty.
                if (!(meanAbsDist < 0.02f)) {
                    continue;
                }

                ArrayList<Vec2> interior_proj_points = new ArrayList<>();

                // Passed to projectedPoints as an integer, so 9.6 becomes 9.
                int denser_neighbours = (int) scaleFactor;

                // For each corner, the direction is the average of the unit perpendiculars of its
                // incoming and outgoing edges, with indices wrapping at both ends. projectedPoints
                // turns this direction and the edge map into one point per corner, which may be
                // null.
                for (int i = 0; i < trackingResult.corners.length; i++) {
                    // Compute interior bisector
                    int p_ind = i == 0 ? trackingResult.corners.length-1 : i-1;
                    int n_ind = i == trackingResult.corners.length-1 ? 0 : i+1;
                    Vec2 e1 = trackingResult.corners[i].subtract(trackingResult.corners[p_ind]);
                    Vec2 e2 = trackingResult.corners[n_ind].subtract(trackingResult.corners[i]);
                    Vec2 dir = (e1.perpendicular().normalized().add(e2.perpendicular().normalized())).scaled(0.5f);
                    Vec2 c = trackingResult.corners[i];
                    Vec2 pReal = PoseCandidate.projectedPoints(c.x, c.y, dir, edgeMat, denser_neighbours);
                    interior_proj_points.add(pReal);
                }

                // look for zig-zags
                List<Integer> badPointIndices = new ArrayList<>();
                float tol_coeff = tolerance;
                // Slides a window over three consecutive projected points. d is the area of their
                // triangle (half the cross product), compared against 0.66 times the mean of the
                // two corner edge lengths times tol_coeff. For example, edges of 10 and 10 with
                // tol_coeff 4.8 give a limit of 31.68. Windows containing a null point are
                // skipped.
                for (int i=0;i<interior_proj_points.size()-2;i++){
                    Vec2 left_pt = interior_proj_points.get(i);
                    Vec2 middle_pt = interior_proj_points.get(i+1);
                    Vec2 right_pt = interior_proj_points.get(i+2);
                    float l1 = trackingResult.corners[i+2].distance(trackingResult.corners[i+1]);
                    float l2 = trackingResult.corners[i+1].distance(trackingResult.corners[i]);
                    float l = (l1+l2)*0.5f;
                    // This local shadows the static tolerance, which is why the static value was
                    // saved in tol_coeff first.
                    float tolerance = 0.33f*2*l*tol_coeff;
                    if (left_pt == null || middle_pt == null || right_pt == null) continue;
                    Vec2 v1 = middle_pt.subtract(left_pt);
                    Vec2 v2 = middle_pt.subtract(right_pt);
                    float d = 0.5f*Math.abs(v1.cross(v2));
                    if (d >= tolerance) {
                        badPointIndices.add(i);
                    }
                }
                // set null
                for (int i = 0; i < badPointIndices.size(); ++i) {
                    interior_proj_points.set(badPointIndices.get(i), null);
                }

                int valid_cnt = 0;
                for (int i = 0; i < interior_proj_points.size(); i++) {
                    if (interior_proj_points.get(i) != null) valid_cnt++;
                }
                // Share of corners with a surviving projection, stored on the result before the
                // check. At least 70% is needed: 26 of 36 (0.72) passes, while 25 (0.69) fails.
                float validRatio = (float) valid_cnt / (float) trackingResult.corners.length;
                trackingResult.validRatio = validRatio;
                if (validRatio < 0.7f) {
                    continue;
                }

                result_list.add(trackingResult);
            }
        }

        // Overlay feedback only; it does not change the returned value.
        if (overlay!=null) {
            AnimatedPathRenderer view = this.overlay.host.circleOverlay;

            // A stroke of 6 units, scaled by the screen width relative to the reference width.
            view.paint.setStrokeWidth(6 * (ArMeasureShape.screenWidth / ArMeasureShape.referenceSize.x));

            int val = all_results_list.size();
            if (val != 0) {
                // A random 3D-valid candidate is drawn each frame, not the best-ranked one.
                TrackingResult polygon = all_results_list.get(view.random.nextInt(val));
                // The limit is 45% of the shorter screen side and is compared squared, avoiding a
                // square root; a width of 1080 gives 486 px.
                float accuracyDistPx = Math.min(ArMeasureShape.screenWidth, ArMeasureShape.screenHeight) * 0.45f;
                float focusAccuracyDistSq = accuracyDistPx * accuracyDistPx;
                Vec2 pA = ArMeasureShape.pointA;

                Vector3[] points = polygon.points3d;
                Vector3 p;
                // Centroid of the 3D points, falling back to the origin when there are none.
                if (points.length == 0) {
                    p = new Vector3(0f, 0f, 0f);
                } else {
                    float sumX = 0f;
                    float sumY = 0f;
                    float sumZ = 0f;
                    for (Vector3 point : points) {
                        sumX += point.x;
                        sumY += point.y;
                        sumZ += point.z;
                    }
                    p = new Vector3(sumX, sumY, sumZ);
                    p.scaleInPlace(1f / points.length);
                }
                // Projects the 3D centroid to screen space; only a visible point close enough to
                // pointA gets an animated path.
                final Segment temp_ray = GeometryUtils.intersectRay(ArMeasureShape.viewProjectionMatrix, p, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
                if (temp_ray.visible) {
                    float dx = (temp_ray.point.x - pA.x);
                    float dy = (temp_ray.point.y - pA.y);
                    float distSq = dx * dx + dy * dy;
                    if (distSq < focusAccuracyDistSq) {
                        view.paths.add(new AnimatedPathRenderer.AnimatedPath(polygon));
                    }
                }
            }
        }

        // sort the results
        result_list.sort(new ShapeScoreComparator());

        // After ShapeScoreComparator sorting, index 0 is the candidate it ranks first; null means
        // no circle was found in this frame.
        if (result_list.size() == 0) return null;
        return result_list.get(0);
    }
}

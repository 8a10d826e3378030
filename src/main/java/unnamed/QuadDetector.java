/*
 * Finds a near-rectangular quadrilateral in a single-channel camera frame and returns the best one
 * as a PoseCandidate, or null. detect copies the frame into a reused gray Mat, resizing it if
 * needed, then equalizes it. It finds Canny edges using an Otsu-derived threshold and builds a
 * normalized gradient-magnitude image. Approximated contours become long segments clipped to the
 * image border; near-duplicate parallel segments are merged, and every anchor, two-perpendicular
 * and one-parallel combination is intersected into corners and filtered by size, plane angles and
 * edge support. The Mats are owned by the instance and reused on every frame until dispose, and
 * the size thresholds live in a static DetectorSettings that the constructor writes.
 */
package unnamed;

import com.google.ar.core.Pose;
import com.alreno.aruler.AppData;
import com.alreno.aruler.ar.CVPCTrackingActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public final
class QuadDetector extends FrameProcessor {

    /**
     * Pixel thresholds derived from the processing size in the constructor; detect reads them
     * through the static settings field.
     */
    public static final class DetectorSettings {
        public float minLineLength;
        public float minPerimeter;
        public float minArea;
        public float minEdgeLength;
        public double approxEpsilon;
        public float minSideFiftieth;
        public float minSideHundredth;
        public float minSideOneTwentieth;
        public float fullMinSideSixth;

        public static final class DefaultSize {
            public static final Size defaultSize = new Size(7.0, 7.0);
        }
    }

    /**
     * Static and replaced by every constructor call, so all detectors share the thresholds of the
     * most recently constructed one.
     */
    public static DetectorSettings
    settings;

    /**
     * One byte per pixel of the incoming frame, sized frameWidth * frameHeight, and refilled by
     * each detect call.
     */
    public final byte[] frameBytes;
    public OverlayHolder overlay;
    /**
     * Allocated only when the incoming frame size differs from the processing size; otherwise it
     * stays null.
     */
    public Mat resizeMat;
    public final FrameSize imageSize;
    public final Mat grayMat;
    public final Mat edgeMat = new Mat();
    /**
     * Preallocated gradient buffers for the Sobel passes, released one by one in dispose.
     */
    public final ChannelMats gradients;
    public final Mat tmpMat;
    /**
     * Holds the gradient magnitude scaled to the range 0..1, which countVisiblePoints samples to
     * score candidate edges.
     */
    public final Mat orientationMat;
    public final boolean needsResize;
    /**
     * Center of the processing image; a candidate quad is rejected unless it contains this point.
     */
    public final Point2d2 center;

    /**
     * @param imageSize   Size of the frames processed by OpenCV
     * @param frameWidth  Width of the frames provided to detect()
     * @param frameHeight Height of the frames provided to detect()
     */
    public QuadDetector(FrameSize imageSize, int frameWidth, int frameHeight) {
        super(CVPCTrackingActivity.ShapeType.QUAD);

        this.imageSize = imageSize;

        int width  = imageSize.width;
        int height = imageSize.height;

        // Buffer for a single 8-bit channel at the incoming resolution, matching the GRAY_8U
        // resizeMat it may be copied into.
        this.frameBytes = new byte[frameWidth * frameHeight];

        // Resizing is needed if either dimension differs; for example, a 1280x720 input with a
        // 640x360 imageSize takes the resize path.
        needsResize = frameWidth != width || frameHeight != height;

        if (needsResize) {
            resizeMat = new Mat(frameHeight, frameWidth, MatTypes.GRAY_8U);
        }

        center = new Point2d2(width * 0.5, height * 0.5);

        grayMat = new Mat(height, width, MatTypes.GRAY_8U);

        orientationMat = new Mat(height, width, 5);

        ChannelMats gradients = new ChannelMats();
            gradients.combined = new Mat(height, width, 3);
            gradients.gradX = new Mat(height, width, 3);
            gradients.gradY = new Mat(height, width, 3);
            gradients.absGradX = new Mat(height, width, 3);
            gradients.absGradY = new Mat(height, width, 3);
        this.gradients = gradients;

        tmpMat = new Mat();

        // The new settings are published before they are filled in, so they must be complete
        // before detect runs on any instance.
        DetectorSettings s = new DetectorSettings();

        QuadDetector.settings = s;

        {
            // Every length threshold below scales with the shorter image side. For example, at
            // 640x480, l = 480 gives minPerimeter 280, minLineLength 48, minEdgeLength 72, minArea
            // 5184, approxEpsilon 38.4, minSideFiftieth 9.6, minSideHundredth 4.8 and
            // minSideOneTwentieth 4.
            float l = Math.min(width, height);

            s.minPerimeter = (width + height) * 0.25f;

            s.minLineLength = l / 10;

            s.minEdgeLength = s.minLineLength * 1.5F;

            s.minArea = (float) Math.pow(l * 0.15f, 2);

            s.approxEpsilon = (double) (l * 0.08f);

            s.minSideFiftieth = l / 50;

            s.minSideHundredth = s.minSideFiftieth * 0.5F;

            s.minSideOneTwentieth = l / 120;

            // Uses the full-resolution dimensions of FrameSize rather than the processing size.
            s.fullMinSideSixth = Math.min(
                    imageSize.fullWidth, imageSize.fullHeight
            ) / 6.0F;
        }
    }

    @Override
    public final void dispose() {
        // Sets the inherited flag before releasing, so the base class can tell the native buffers
        // are gone.
        this.disposed = true;

        grayMat.release();
        edgeMat.release();
        // resizeMat goes through the base-class helper because it is null when no resize was
        // needed.
        FrameProcessor.release(resizeMat);
        orientationMat.release();

        tmpMat.release();

        ChannelMats gradients = this.gradients;
            if (gradients.combined != null) ((Mat) gradients.combined).release();
            if (gradients.gradX != null) ((Mat) gradients.gradX).release();
            if (gradients.gradY != null) ((Mat) gradients.gradY).release();
            if (gradients.absGradX != null) ((Mat) gradients.absGradX).release();
            if (gradients.absGradY != null) ((Mat) gradients.absGradY).release();
    }

    @Override
    public final PoseCandidate detect(ByteBuffer imageBytes, Pose pose, float[] startCenter) {
        int height = this.imageSize.height;
        int width = this.imageSize.width;

        byte[] bytes = this.frameBytes;

        imageBytes.get(bytes, 0, bytes.length);

        boolean resize = this.needsResize;

        Mat frame = this.grayMat;

        if (resize) {
            Mat resizeMat = this.resizeMat;

            resizeMat.put(0, 0, bytes);

            // Scales the full-size frame into grayMat at the processing size, so every later
            // coordinate is in processing pixels.
            Imgproc.resize(resizeMat, frame, frame.size());
        } else {
            frame.put(0, 0, bytes);
        }

        // Histogram equalization in place spreads the contrast before thresholding, so Otsu and
        // Canny behave more consistently under different lighting.
        Imgproc.equalizeHist(frame, frame);

        // Only the returned Otsu threshold is used; the binary image written to tmpMat is scratch
        // output.
        double threshold = Imgproc.threshold(frame, tmpMat, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);

        Mat edgeMat = this.edgeMat;

        // Hysteresis thresholds come from Otsu: an Otsu value of 120 gives a low threshold of 30
        // and a high threshold of 120.
        Imgproc.Canny(frame, edgeMat, threshold * (1F / 4F), threshold);

        ChannelMats gradients = this.gradients;

        // Signed 16-bit output keeps negative derivatives, which would be clipped in 8 bits;
        // convertScaleAbs then folds them to magnitudes.
        Imgproc.Sobel(frame, (Mat) gradients.gradX, CvType.CV_16S, 1, 0);
        Imgproc.Sobel(frame, (Mat) gradients.gradY, CvType.CV_16S, 0, 1);

        Core.convertScaleAbs((Mat) gradients.gradX, (Mat) gradients.absGradX);
        Core.convertScaleAbs((Mat) gradients.gradY, (Mat) gradients.absGradY);

        Core.add((Mat) gradients.absGradX, (Mat) gradients.absGradY, (Mat) gradients.combined);

        // NORM_MINMAX maps the smallest summed magnitude to 0 and the largest to 1 as 32-bit
        // floats, making edge sampling independent of frame brightness.
        Core.normalize((Mat) gradients.combined, orientationMat, 0, 1, Core.NORM_MINMAX, CvType.CV_32F);

        ArrayList<MatOfPoint> contours = new ArrayList<>();

        Mat hierarchy = new Mat();

        // RETR_LIST returns every contour without nesting, and CHAIN_APPROX_SIMPLE keeps only the
        // end points of straight runs. The hierarchy is not used, so it is released right away.
        Imgproc.findContours(edgeMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        hierarchy.release();

        List<Point2d2[]> allContours = new ArrayList<>();

        for (int j = 0; j < contours.size(); j++) {
            MatOfPoint2f approxCurve = new MatOfPoint2f();

            {
                MatOfPoint contour = contours.get(j);

                // Contour points come as interleaved x,y ints, so the array holds 2 * k values.
                int k = (int) contour.total();

                Point2d2[] points = new Point2d2[k];

                if (k != 0) {
                    int[] intArray = new int[k * 2];

                    contour.get(0, 0, intArray);

                    for (int i = 0; i < k; i++) {
                        int x = intArray[i * 2];
                        int y = intArray[i * 2 + 1];

                        points[i] = new Point2d2(x, y);
                    }
                }

                ContourPoints contourPoints = new ContourPoints(points);

                // Simplifies the closed contour with the size-relative epsilon, for example 38.4
                // px at 640x480, so that each side of a rectangle shrinks to a few vertices.
                Imgproc.approxPolyDP(contourPoints, approxCurve, QuadDetector.settings.approxEpsilon, true);

                // Both native Mats are released within the iteration, so a long contour list does
                // not pile up native memory.
                contourPoints.release();
                contour.release();
            }

            // The approximated curve holds float x,y pairs, read the same interleaved way as the
            // contour above.
            int k = (int) approxCurve.total();

            Point2d2[] approxPoints = new Point2d2[k];

            if (k != 0) {
                float[] floatArray = new float[k * 2];

                approxCurve.get(0, 0, floatArray);

                for (int i = 0; i < k; i++) {
                    double x = floatArray[i * 2];
                    float  y = floatArray[i * 2 + 1];

                    approxPoints[i] = new Point2d2(x, y);
                }
            }

            approxCurve.release();

            allContours.add(approxPoints);
        }

        List<LineSegment> filteredSegments = new ArrayList<>();

        for (int l = 0; l < allContours.size(); l++) {
            Point2d2[] points = allContours.get(l);

            int edgeNum = points.length;

            // Turns each polygon into its consecutive edges plus the closing edge from the last
            // vertex to the first. Only edges longer than minLineLength survive; at 640x480 that
            // means longer than 48 px.
            if (edgeNum > 1) {
                int j = 0;

                for (; j < edgeNum - 1; ++j) {
                    Point2d2 p1 = points[j];
                    Point2d2 p2 = points[j + 1];

                    if (p1.distanceTo(p2) > QuadDetector.settings.minLineLength) {
                        filteredSegments.add(new LineSegment(p1, p2));
                    }
                }

                if (points[edgeNum - 1].distanceTo(points[0]) > QuadDetector.settings.minLineLength) {
                    filteredSegments.add(new LineSegment(points[edgeNum - 1], points[0]));
                }
            }
        }

        List<LineSegment> finalSegments = new ArrayList<>();

        {
            // With fewer than four segments no quad can be formed, so the empty list replaces the
            // candidates and the later stages are skipped.
            if (filteredSegments.size() < 4) {
                filteredSegments = finalSegments;
            } else {
                // Extends each segment's line to the image frame by testing it against all four
                // border edges. A segment is kept only if exactly two border hits lie inside the
                // image, and those hits become its clipStart and clipEnd.
                for (int j = 0; j < filteredSegments.size(); ++j) {
                    List<Point2d2> intersections = new ArrayList<>();

                    LineSegment line = filteredSegments.get(j);

                    {
                        Point2d2[] borderHits = new Point2d2[4];

                        Point2d2 p1 = new Point2d2(0.0D, 0.0D);
                        Point2d2 p2 = new Point2d2(0.0D, height - 1);
                        LineSegment leftEdge = new LineSegment(p1, p2);

                        Point2d2 p3 = new Point2d2(width - 1, 0.0D);
                        Point2d2 p4 = new Point2d2(width - 1, height - 1);
                        LineSegment rightEdge = new LineSegment(p3, p4);

                        Point2d2 p5 = new Point2d2(0.0D, 0.0D);
                        Point2d2 p6 = new Point2d2(width - 1, 0.0D);
                        LineSegment topEdge = new LineSegment(p5, p6);

                        Point2d2 p7 = new Point2d2(0.0D, height - 1);
                        Point2d2 p8 = new Point2d2(width - 1, height - 1);
                        LineSegment bottomEdge = new LineSegment(p7, p8);

                        borderHits[0] = line.intersectSegment(leftEdge);
                        borderHits[1] = line.intersectSegment(rightEdge);
                        borderHits[2] = line.intersectSegment(topEdge);
                        borderHits[3] = line.intersectSegment(bottomEdge);

                        Point2d2[] points = borderHits;
                        List<Point2d2> pointsList = Arrays.asList(points);

                        for (int k = 0; k < pointsList.size(); ++k) {
                            Point2d2 point = pointsList.get(k);

                            if (point != null) {
                                {
                                    double px = point.x;

                                    // Hits less than one pixel outside the image are snapped onto
                                    // the border. For example, x = -0.4 becomes 0 and x = 639.6 in
                                    // a 640-wide image becomes 639, so rounding error does not
                                    // drop a valid hit.
                                    if ((0.0D > px) && (px > -1.0D)) {
                                        point.x = 0.0D;

                                        px = 0.0D;
                                    }

                                    {
                                        double py = point.y;

                                        if ((0.0D > py) && (py > -1.0D)) {
                                            point.y = 0.0D;

                                            py = 0.0D;
                                        }

                                        if (width > px && px > (width - 1)) {
                                            point.x = width - 1;

                                            px = width - 1;
                                        }

                                        if (height > py && py > (height - 1)) {
                                            point.y = height - 1;

                                            py = height - 1;
                                        }

                                        // Hits still outside the image after snapping are ignored.
                                        if (!((px < 0.0D) || (py < 0.0D) || (px > (width - 1)) || (py > (height - 1)))) {
                                            intersections.add(point);
                                        }
                                    }
                                }
                            }
                        }

                        // Removing at index j shifts the next segment into slot j, so j is
                        // decremented to avoid skipping it.
                        if (intersections.size() != 2) {
                            filteredSegments.remove(j);

                            --j;
                        } else {
                            LineSegment lineFinal = filteredSegments.get(j);
                            Point2d2 newA = intersections.get(0);
                            Point2d2 newB = intersections.get(1);

                            lineFinal.clipStart = newA;
                            lineFinal.clipEnd = newB;
                        }
                    }
                }

                // Merges pairs whose direction dot product exceeds the threshold in absolute value
                // and that lie close together. Closeness is measured as half the sum of two
                // cross-product magnitudes built from the clipped end points.
                for (int j = 0; j < filteredSegments.size(); ++j) {
                    LineSegment parallel = filteredSegments.get(j);

                    for (int k = j + 1; k < filteredSegments.size(); ++k) {
                        LineSegment parallelDiff = filteredSegments.get(k);

                        if (Math.abs((float) (parallel.direction.x * parallelDiff.direction.x
                                + parallel.direction.y * parallelDiff.direction.y)) > 0.9659258F) {
                            Point2d2 parallelAddPl = parallel.clipStart.minus(parallelDiff.clipStart);
                            Point2d2 parallelSubPl = parallel.clipStart.minus(parallelDiff.clipEnd);

                            Point2d2 parallelAddMl;
                            Point2d2 parallelSubMl;

                            // Compares the two end-point pairings by distance and picks one of two
                            // sets of difference vectors for the second cross product.
                            if (Math.sqrt(parallelSubPl.x * parallelSubPl.x + parallelSubPl.y * parallelSubPl.y) >
                                    Math.sqrt(parallelAddPl.x * parallelAddPl.x + parallelAddPl.y * parallelAddPl.y)) {
                                parallelAddMl = parallelDiff.clipEnd.minus(parallel.clipStart);
                                parallelSubMl = parallelDiff.clipEnd.minus(parallel.clipEnd);
                            } else {
                                parallelAddMl = parallel.clipEnd.minus(parallel.clipStart);
                                parallelSubMl = parallel.clipEnd.minus(parallelDiff.clipStart);
                            }

                            float lengthAdjusted = (float) (0.5D * (Math.abs(parallelAddPl.cross(parallelSubPl)) +
                                    Math.abs(parallelAddMl.cross(parallelSubMl))));

                            // The merge limit is 2.5% of the image area; at 640x480 that is 0.025
                            // * 640 * 480 = 7680.
                            if (lengthAdjusted < width * 0.025F * height) {
                                // Of the two merged segments, the one with the longer vector is
                                // kept at index j, and the first one wins a tie. Later pairs are
                                // then compared against that survivor.
                                filteredSegments.remove(parallelDiff);

                                {
                                    Point2d2 p1 = parallel.vector;
                                    float lengthThis = (float) Math.sqrt(p1.x * p1.x + p1.y * p1.y);

                                    Point2d2 p2 = parallelDiff.vector;
                                    float lengthOther = (float) Math.sqrt(p2.x * p2.x + p2.y * p2.y);

                                    if (lengthThis < lengthOther) {
                                        filteredSegments.set(j, parallelDiff);

                                        parallel = parallelDiff;
                                    }
                                }

                                // parallelDiff was removed, so k is decremented to revisit the
                                // element that shifted into its slot.
                                --k;
                            }
                        }
                    }
                }

                {
                    // A second size check after merging; if at least four segments remain, they
                    // are ordered by AreaComparator and only the first 20 are kept.
                    if (filteredSegments.size() < 4) {
                        filteredSegments = finalSegments;
                    } else {
                        filteredSegments.sort(new AreaComparator());

                        if (filteredSegments.size() > 20) {
                            filteredSegments = filteredSegments.subList(0, 20);
                        }
                    }
                }
            }
        }

        List<PoseCandidate> quadCandidates = new ArrayList<>();

        List<PoseCandidate> finalQuads = new ArrayList<>();

        if (filteredSegments.size() > 0) {
            int segSize = filteredSegments.size();
            // Only the first segSize - 3 segments act as anchors, because each quad needs its
            // anchor plus three later segments. The size check above guarantees segSize is at
            // least 4, so there is at least one anchor.
            int rangeSize = segSize - 3;

            NeighborGroups[] neighborGroups = new NeighborGroups[rangeSize];

            for (int g = 0; g < rangeSize; ++g) {
                NeighborGroups neighborGroup = new NeighborGroups();

                neighborGroup.perpendicular = new ArrayList<>();
                neighborGroup.parallel = new ArrayList<>();

                neighborGroups[g] = neighborGroup;
            }

            for (int i = 0; i < rangeSize; ++i) {
                LineSegment lineI = filteredSegments.get(i);

                for (int j = i + 1; j < segSize; ++j) {
                    LineSegment lineJ = filteredSegments.get(j);

                    // Absolute dot product of the two directions. Values above the upper bound
                    // make a later segment a parallel partner of the anchor, values below the
                    // lower bound make it a perpendicular partner, and values in between make it
                    // neither.
                    double card = Math.abs(lineI.direction.x * lineJ.direction.x + lineI.direction.y * lineJ.direction.y);

                    if (card > 0.8191519975662231D) {
                        ((ArrayList<Integer>) neighborGroups[i].parallel).add(j);
                    }

                    if (card < 0.5735764503479004D) {
                        ((ArrayList<Integer>) neighborGroups[i].perpendicular).add(j);
                    }
                }
            }

            for (int g = 0; g < rangeSize; ++g) {
                ArrayList<Integer> perpendicular = (ArrayList<Integer>) neighborGroups[g].perpendicular;
                ArrayList<Integer> parallel = (ArrayList<Integer>) neighborGroups[g].parallel;

                int nr = perpendicular.size();
                int or = parallel.size();

                // A quad needs two perpendicular partners and one parallel partner of the anchor,
                // so anchors with fewer are skipped.
                if (nr > 1 && or > 0) {
                    // Tries every unordered pair of perpendicular partners with every parallel
                    // partner. Since all partners come after the anchor, each combination is built
                    // from one anchor only.
                    for (int j = 0; j < (nr - 1); ++j) {
                        for (int k = j + 1; k < nr; ++k) {
                            for (int l = 0; l < or; ++l) {
                                Point2d2[] lineCorners = new Point2d2[4];

                                LineSegment l0 = filteredSegments.get(perpendicular.get(j));
                                LineSegment l1 = filteredSegments.get(perpendicular.get(k));
                                LineSegment l2 = filteredSegments.get(parallel.get(l));

                                LineSegment lineI = filteredSegments.get(g);

                                // Corners are taken in order around the quad: the anchor with each
                                // perpendicular line, then the opposite line with each
                                // perpendicular in reverse order. This gives a closed polygon
                                // order rather than a crossed one.
                                lineCorners[0] = LineSegment.intersectLines(lineI, l0);
                                lineCorners[1] = LineSegment.intersectLines(lineI, l1);
                                lineCorners[2] = LineSegment.intersectLines(l2, l1);
                                lineCorners[3] = LineSegment.intersectLines(l2, l0);

                                Point2d2[] bigCorners = lineCorners;

                                int i;
                                for (i = 0; i < 4; ++i){
                                    if (bigCorners[i] == null) {
                                        break;
                                    }
                                }

                                // A null intersection means one corner is missing, so the
                                // combination is dropped.
                                if (i != 4) {
                                    continue;
                                }

                                Vec2[] detectedPoly = new Vec2[4];

                                {
                                    for (int o = 0; o < 4; ++o) {
                                        Point2d2 point = bigCorners[o];

                                        float px = (float) point.x;
                                        float py = (float) point.y;

                                        detectedPoly[o] = new Vec2(px, py);
                                    }
                                }

                                PoseCandidate curvePointSampler;

                                {
                                    // The sampler gets its own copy of the processing size
                                    // together with the camera pose and startCenter.
                                    FrameSize sizeCopy = new FrameSize(imageSize);

                                    Vec2[] cornerPlanePositions = detectedPoly;
                                    curvePointSampler = new CurvePointSampler(0);

                                    curvePointSampler.initialize(
                                            cornerPlanePositions, pose, startCenter, sizeCopy
                                    );
                                }

                                // Only quads that contain the image center are considered.
                                if (!curvePointSampler.contains(this.center)) continue;
                                {
                                    Vec2[] polyOfCandidate = curvePointSampler.corners;

                                    float offsets = 0.0F;

                                    {
                                        // shortest side of the candidate
                                        offsets = polyOfCandidate[0].distanceTo(polyOfCandidate[polyOfCandidate.length - 1]);

                                        // Compares every side after the closing side and keeps the
                                        // shortest one.
                                        for (int s = 0; s < curvePointSampler.corners.length - 1; ++s){
                                            float sampleDistance = curvePointSampler.corners[s].distanceTo(curvePointSampler.corners[s + 1]);

                                            if(sampleDistance >= offsets) continue;

                                            offsets = sampleDistance;
                                        }
                                    }

                                    // A quad whose shortest side is under minEdgeLength, for
                                    // example 72 px at 640x480, is dropped.
                                    if (offsets < QuadDetector.settings.minEdgeLength) continue;

                                    {
                                        // SIZE CONSTRAINT
                                        Vec2[] perimeterPoly = curvePointSampler.corners;

                                        // Sums the consecutive sides plus the closing side,
                                        // skipping any side that has a null corner.
                                        float offsetSum = 0.0F;

                                        {
                                            for (int o = 0; o < perimeterPoly.length - 1; ++o) {
                                                Vec2 point = perimeterPoly[o];


                                               {
                                                   if (point != null && perimeterPoly[o + 1] != null)
                                                       offsetSum += point.distanceToPoint(perimeterPoly[o + 1].x, perimeterPoly[o + 1].y);
                                               }
                                            }

                                            {
                                                Vec2 lastPoint = perimeterPoly[perimeterPoly.length - 1];
                                                Vec2 firstPoint = perimeterPoly[0];

                                                if (firstPoint != null && lastPoint != null) {
                                                    offsetSum += firstPoint.distanceToPoint(lastPoint.x, lastPoint.y);
                                                }
                                            }
                                        }

                                        // Rejects small quads by perimeter, for example under 280
                                        // px at 640x480, and then by polygon area, for example
                                        // under 5184 px² at 640x480.
                                        if (offsetSum < QuadDetector.settings.minPerimeter) continue;

                                        double area = PolygonUtils.area(Arrays.asList(curvePointSampler.corners));

                                        if (area < QuadDetector.settings.minArea) continue;
                                    }

                                    Vector3[] v3s = curvePointSampler.worldCorners;

                                    boolean hasMissingPoint = false;

                                    {
                                        Vector3[] array = v3s;
                                        int alen = array.length;

                                        for (int i4 = 0; i4 < alen; ++i4) {
                                            Vector3 v3 = array[i4];

                                            if (v3 == null) {
                                                hasMissingPoint = true;
                                                break;
                                            }
                                        }
                                    }

                                    // Every corner must have a world position for the angle test,
                                    // so a quad with any missing world corner is skipped.
                                    if (hasMissingPoint) continue;

                                    {
                                        // ANGLE CONSTRAINT
                                        Vec2 unit1;
                                        Vec2 unit2;
                                        Vec2 unit3;
                                        Vec2 unit4;

                                        Vec2[] unitsTop2bot = new Vec2[4];

                                        // Moves the world corners into the plane's own frame and
                                        // keeps x and z as 2D coordinates, so the angles are
                                        // measured on the plane rather than in the perspective
                                        // image.
                                        Pose inv = curvePointSampler.planePose.inverse();

                                        for (int o = 0; o < curvePointSampler.worldCorners.length; ++o) {
                                            Vec2 vec2;

                                            float[] tmp = inv.transformPoint(
                                                    curvePointSampler.worldCorners[o].toArray()
                                            );

                                            vec2 = new Vec2(
                                                    tmp[0], tmp[2]
                                            );

                                            unitsTop2bot[o] = vec2;
                                        }

                                        // Edge vectors between consecutive plane-space corners,
                                        // normalized so that each dot product below is the cosine
                                        // of a corner angle.
                                        unit4 = unitsTop2bot[0].subtract(unitsTop2bot[3]);
                                        unit3 = unitsTop2bot[1].subtract(unitsTop2bot[0]);
                                        unit1 = unitsTop2bot[2].subtract(unitsTop2bot[1]);
                                        unit2 = unitsTop2bot[3].subtract(unitsTop2bot[2]);

                                        unit4.normalize();

                                        unit3.normalize();
                                        unit1.normalize();
                                        unit2.normalize();

                                        float cosTopLeft = Math.abs(unit4.dot(unit3));
                                        float cosTopRight = Math.abs(unit3.dot(unit1));
                                        float cosBottomRight = Math.abs(unit1.dot(unit2));
                                        float cosBottomLeft = Math.abs(unit2.dot(unit4));

                                        // Each corner's absolute cosine must stay at or under the
                                        // threshold. A right angle gives 0 and passes, while any
                                        // corner over the limit rejects the quad.
                                        if (((cosTopLeft > 0.17364818f) || (cosTopRight > 0.17364818f)
                                            || (cosBottomRight > 0.17364818f) || (cosBottomLeft > 0.17364818f))) continue;
                                    }

                                    Vec2[] s = curvePointSampler.corners;

                                    if (s.length >= 1) {
                                        int addSum = 0;
                                        int subSum = 0;

                                        // Adds up the two counts that countVisiblePoints returns
                                        // for every side, including the closing side, over the
                                        // orientation image.
                                        for (int o = 0; o < s.length - 1; ++o) {
                                            Vec2 v0 = s[o];
                                            Point2d2 segStart = new Point2d2(v0.x, v0.y);
                                            Vec2 v1 = s[o + 1];
                                            Point2d2 segEnd = new Point2d2(v1.x, v1.y);
                                            LineSegment edge = new LineSegment(segStart, segEnd);

                                            int[] edgeCounts = CurvePointSampler.countVisiblePoints(edge, orientationMat);

                                            addSum += edgeCounts[0];

                                            subSum += edgeCounts[1];
                                        }

                                        Vec2 v0 = s[s.length - 1];
                                        Point2d2 segStart = new Point2d2(v0.x, v0.y);
                                        Vec2 v1 = s[0];
                                        Point2d2 segEnd = new Point2d2(v1.x, v1.y);
                                        LineSegment edge = new LineSegment(segStart, segEnd);

                                        int[] edgeCounts = CurvePointSampler.countVisiblePoints(edge, orientationMat);

                                        addSum += edgeCounts[0];

                                        subSum += edgeCounts[1];

                                        // The edge score is the ratio of the first summed count to
                                        // the second.
                                        curvePointSampler.edgeScore = (float) addSum / subSum;
                                    } else {
                                        curvePointSampler.edgeScore = 0.0F;
                                    }

                                    // Every quad that passes the geometry tests is collected, but
                                    // only those with a score above 0.94 go into finalQuads, and
                                    // that list replaces quadCandidates below.
                                    quadCandidates.add(curvePointSampler);

                                    if (curvePointSampler.edgeScore > 0.94F) {
                                        finalQuads.add(curvePointSampler);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            quadCandidates = finalQuads;
        }

        OverlayHolder overlayHolder = this.overlay;

        if (overlayHolder != null) {
            TargetOverlay targetOverlay = overlayHolder.host.quadOverlay;

            FrameSize size = targetOverlay.frameSize;

            // pass a random segment to the target overlay
            float widthAll = ArMeasureShape.screenWidth / ArMeasureShape.referenceSize.x;
            targetOverlay.linePaint.setStrokeWidth(6 * widthAll);

            // Picks one random segment among the filtered ones and offers it to the overlay only
            // if both end points lie inside the overlay circle.
            int numberOfLines = filteredSegments.size();

            if (numberOfLines != 0) {
                LineSegment randomLine = filteredSegments.get(
                        targetOverlay.random.nextInt(numberOfLines)
                );

                float crossX = targetOverlay.centerX;
                float crossY = targetOverlay.centerY;
                float radius = targetOverlay.radius;

                float aX = (float) randomLine.start.x;
                float aY = (float) randomLine.start.y;
                float bX = (float) randomLine.end.x;
                float bY = (float) randomLine.end.y;

                float aDeltaX = aX - crossX;
                float aDeltaY = aY - crossY;
                float aDistSquared = aDeltaX * aDeltaX + aDeltaY * aDeltaY;

                float bDeltaX = bX - crossX;
                float bDeltaY = bY - crossY;
                float bDistSquared = bDeltaX * bDeltaX + bDeltaY * bDeltaY;

                // Compares squared distances with the squared radius, which avoids a square root.
                if (aDistSquared < radius * radius && bDistSquared < radius * radius) {
                    TargetOverlay.Candidate candidate = targetOverlay.new Candidate(randomLine, pose);

                    // Both end points go through the frame-size mapping before they are converted
                    // to world points with the pose.
                    size.mapPoint(randomLine.start);
                    size.mapPoint(randomLine.end);

                    candidate.start = TargetOverlay.Candidate.toWorldPoint(pose, (float) randomLine.start.x, (float) randomLine.start.y);
                    candidate.end = TargetOverlay.Candidate.toWorldPoint(pose, (float) randomLine.end.x, (float) randomLine.end.y);

                    // The candidate is added only if both end points produced world points.
                    if (candidate.start != null && candidate.end != null) {
                        targetOverlay.candidates.add(candidate);
                    }
                }
            }
        }

        if (quadCandidates.size() != 0) {
            PoseCandidate bestCandidate = null;

            // Tries score floors of 1.0, 0.98, 0.96 and so on while they stay above 0.94. Within
            // each pass the largest-area quad meeting the floor wins, so a higher score beats a
            // larger area. For example, a quad with score 0.99 and area 10000 is chosen over one
            // with score 0.96 and area 50000 in the 0.98 pass.
            for (float minScore = 1F; minScore > 0.94F; minScore -= 0.02F) {
                double bestArea = 0;

                for (int c = 0; c < quadCandidates.size(); c++) {
                    PoseCandidate candidate = quadCandidates.get(c);

                    if (candidate.edgeScore < minScore) {
                        continue;
                    }

                    double candidateArea = PolygonUtils.area(Arrays.asList(candidate.corners));

                    if (candidateArea > bestArea) {
                        bestArea = candidateArea;
                        bestCandidate = candidate;
                    }
                }

                if (bestCandidate != null) {
                    return bestCandidate;
                }
            }
        }

        // Returned when no quad passed every test and score floor.
        return null;
    }
}

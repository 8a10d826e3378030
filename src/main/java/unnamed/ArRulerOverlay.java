/*
 * Measures a heap standing on a detected AR plane. updatePoints turns chosen raw points into
 * polygon vertices, and onFrameEnd flattens them onto y = 0. It then projects both rings and the
 * centre to the screen and rebuilds the paths that draw renders, with labels for length, area and
 * volume. The mesh triangles in measuredPlanes give volume, surface and peak height, and their
 * per-vertex colours and UVs are merged under stateLock for a renderer that polls isReady,
 * getPointCount and the lists. acceptsPose ends the measurement, after which the labels appear and
 * the triangles take the configured colours.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.alreno.aruler.AppData;
import com.alreno.aruler.ar.ARulerActivity;

import java.util.ArrayList;
import java.util.List;

public final class ArRulerOverlay extends ArMeasureShape implements MeshDataSource {
    /**
     * Fill colour that resetPlanes assigns to every triangle; each triangle receives a reference
     * to this same array.
     */
    public static final float[] NORMAL_COLOR = {0.75f, 0.6f, 0.15f, 0.5f};
    /**
     * Edge colour that resetPlanes assigns to every triangle, shared the same way.
     */
    public static final float[] HIGHLIGHT_COLOR = {1.0f, 0.78f, 0.0f, 1.0f};

    /**
     * Emptied and set to null by acceptsPose, so it is null once the measurement ends.
     */
    public SpatialGrid pointSet = new SpatialGrid();

    /**
     * Triangles used for volume, surface and the merged vertex data; null entries are allowed and
     * are skipped wherever the list is read.
     */
    public final ArrayList<MeshTriangle> measuredPlanes = new ArrayList<>();

    public long lastUpdateTime = 0L;

    /**
     * Positions in the raw point list passed to updatePoints, in polygon order; each must be a
     * valid index of that list.
     */
    public final ArrayList<Integer> selectedIndices = new ArrayList<>();

    public final PolygonTessellator tessellator = new PolygonTessellator();

    public final ArrayList worldPoints = new ArrayList<>();

    /**
     * Copies of points with y set to 0, giving the base footprint; onFrameEnd keeps it the same
     * length as points.
     */
    public final ArrayList<Vector3> planePoints = new ArrayList<>();

    /**
     * Screen projections of planePoints, index-aligned with them.
     */
    public final ArrayList<Segment> planeScreenPoints = new ArrayList<>();

    /**
     * Point whose projection, centerSegment, anchors the labels and callout in draw.
     */
    public final Vector3 centerPoint = new Vector3();

    public final Segment centerSegment = new Segment();

    /**
     * Polygon vertices, moved into anchor-local coordinates when inverseAnchorPose is set; the
     * source for length, area and every projection.
     */
    public final ArrayList<Vector3> points = new ArrayList<>();

    /**
     * Screen projections of points, index-aligned with them; Segment objects are reused from frame
     * to frame.
     */
    public final ArrayList<Segment> screenPoints = new ArrayList<>();

    /**
     * Concatenated per-triangle colours rebuilt by updateTotals, guarded by stateLock together
     * with vertexUvs and the two counts.
     */
    public final ArrayList vertexColors = new ArrayList<>();

    public final ArrayList<Float> vertexUvs = new ArrayList<>();

    /**
     * Shared by updateTotals and the renderer's getters so counts and lists are read after a
     * finished rebuild.
     */
    public final Object stateLock = new Object();

    /**
     * Dashed outline of the footprint at y = 0, built from planeScreenPoints.
     */
    public final Path fillPath = new Path();

    /**
     * Solid outline through the measured points, built from screenPoints.
     */
    public final Path outlinePath = new Path();

    public final Paint dashedPaint = new Paint(1);

    public final Paint pointPaint = new Paint(1);

    public final Paint outlinePaint = new Paint(1);

    public final Paint labelPaint = new Paint(1);

    /**
     * Pairs of screen points: each even index holds a visible measured point and the next its
     * footprint projection; draw walks it two at a time.
     */
    public final ArrayList<Segment> edgeSegments = new ArrayList<>();

    /**
     * Footprint area from computeArea in unscaled units; draw multiplies it by unitScale squared.
     */
    public float totalArea = 0.0f;

    /**
     * Sum of triangle volumes from calculateDimensions; draw multiplies it by unitScale cubed.
     */
    public float totalVolume = 0.0f;

    /**
     * Set by updateTotals after the merged data is rebuilt and cleared by resetReady; volatile so
     * a render thread sees the change without taking the lock.
     */
    public volatile boolean ready = false;
    public int pointCount = 0;
    public int vertexCount = 0;
    /**
     * Highest triangle corner above the plane centre; it starts at 0 in calculateDimensions, so it
     * is never negative.
     */
    public float maxHeight = 0.0f;
    /**
     * Sum of the true 3D triangle areas, unlike totalArea, which is the flat footprint.
     */
    public float totalSurface = 0.0f;

    public ArRulerOverlay(ARulerActivity aRulerActivity, ViewContext viewContext) {
        // The shape type is set to HEAP before syncTypeToState so the shared state reflects it;
        // the paints then copy the base paints, with colour -1 (opaque white) until config.color
        // replaces it when the measurement ends.
        super(aRulerActivity, viewContext);
        measureType = RulerType.HEAP;
        syncTypeToState();

        labelPaint.set(dialTextPaint);
        labelPaint.setColor(viewContext.color);
        outlinePaint.set(strokePaint);
        outlinePaint.setColor(-1);
        pointPaint.set(fillPaint);
        pointPaint.setColor(-1);
        dashedPaint.set(strokePaint);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
        dashedPaint.setStrokeCap(Paint.Cap.ROUND);
        dashedPaint.setColor(-1);
    }

    @Override
    public final MeasureOverlay getSurface() {
        // Fills the shared stateHolder and returns that same object. values holds the footprint
        // segment lengths followed by area, length, volume, peak height and surface, in that
        // order. Length is divided by unitScale to undo computeLength's scaling: with scale 100, a
        // run of 0.5 comes back as 50 and is stored as 0.5. filled follows hitTestEnabled, so it
        // turns true after acceptsPose.
        ArrayList pts = toPlaneCoordsWorld(planePoints);
        float[] bounds = ArMeasureShape.getBounds(pts);
        ArrayList values = ArMeasureShape.getSegmentLengths(planePoints);
        values.add(Float.valueOf(totalArea));
        values.add(Float.valueOf(computeLength() / UnitFormat.unitScale()));
        values.add(Float.valueOf(totalVolume));
        values.add(Float.valueOf(maxHeight));
        values.add(Float.valueOf(totalSurface));
        stateHolder.values = values;
        System.arraycopy(bounds, 0, stateHolder.bounds, 0, 4);
        stateHolder.setPoints(pts);
        stateHolder.closed = true;
        stateHolder.filled = hitTestEnabled;
        stateHolder.shapeType = measureType;
        return stateHolder;
    }

    @Override
    public final List<Vector3> getPolygonPoints() {
        // Returns null until the base class marks the shape initialized, so callers must handle
        // null.
        if (!initialized) {
            return null;
        }
        return points;
    }

    @Override
    public final void resetReady() {
        this.ready = false;
    }

    @Override
    public final int getPointCount() {
        // Same lock as updateTotals, so the count is never read halfway through a rebuild.
        synchronized (this.stateLock) {
            return this.pointCount;
        }
    }

    @Override
    public final boolean isReady() {
        return this.ready;
    }

    @Override
    public final List<Float> getVertexUvs() {
        // Returns the live list; updateTotals clears and refills this same instance.
        synchronized (this.stateLock) {
            return this.vertexUvs;
        }
    }

    @Override
    public final int getVertexCount() {
        synchronized (this.stateLock) {
            return this.vertexCount;
        }
    }

    @Override
    public final ArrayList getVertexColors() {
        synchronized (this.stateLock) {
            return this.vertexColors;
        }
    }

    @Override
    public final boolean acceptsPose(Pose pose) {
        // Ends the measurement; the pose argument is not read.
        Log.e(tag, "onCreateNode :: finish");
        // Turns on the filled snapshot and the labels drawn by draw.
        hitTestEnabled = true;
        renderContext.showSecondary = true;
        dashedPaint.setColor(config.color);
        outlinePaint.setColor(config.color);
        pointPaint.setColor(config.color);
        synchronized (stateLock) {
            // In simplified mode the triangles keep their colours and the merged vertex data is
            // not rebuilt.
            if (!config.simplified) {
                resetPlanes();
                updateTotals();
            }
        }
        // Empties all four grid collections and drops its source before the field itself is
        // released.
        SpatialGrid grid = pointSet;
        grid.vertices.clear();
        grid.edges.clear();
        grid.faces.clear();
        grid.indices.clear();
        grid.source = null;
        pointSet = null;
        // Finished: the depth pass leaves it as it stands, and a touch offers to delete it.
        finished = true;
        measureState = ArMeasureShape.MeasureState.END;
        return true;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The drawing order sets the layering: dashed footprint, vertical dashed lines, solid
        // outline, pulse, vertex dots, then labels on top. Nothing is drawn before initialized is
        // set.
        if (initialized) {
            canvas.drawPath(fillPath, dashedPaint);
            int count = edgeSegments.size();
            // edgeSegments is filled in pairs only, so i + 1 stays in range; a line needs both
            // ends visible.
            for (int i = 0; i < count; i += 2) {
                Segment start = edgeSegments.get(i);
                Segment end = edgeSegments.get(i + 1);
                if (start.visible && end.visible) {
                    canvas.drawLine(start.point.x, start.point.y, end.point.x, end.point.y, dashedPaint);
                }
            }
            canvas.drawPath(outlinePath, outlinePaint);
            PlaneHighlightDrawer drawer = sceneRenderer;
            if (drawer != null) {
                drawer.drawPulse(canvas);
            }
            for (int i = 0; i < screenPoints.size(); i++) {
                Segment p = screenPoints.get(i);
                if (p.visible) {
                    canvas.drawCircle(p.point.x, p.point.y, ArMeasureShape.circleRadius, pointPaint);
                }
            }
            // Labels appear only after acceptsPose has set hitTestEnabled and while the projected
            // centre is on screen.
            if (hitTestEnabled) {
                Segment center = centerSegment;
                if (center.visible) {
                    float x = center.point.x;
                    float y = center.point.y;
                    canvas.save();
                    // Simplified mode shows only the callout and arrow; restore runs before the
                    // early return so the save is balanced.
                    if (config.simplified) {
                        renderContext.drawCallout(canvas, x, y);
                        renderContext.drawArrowMarker(canvas, x, y, 1.0f, false, dialTextPaint);
                        canvas.restore();
                        return;
                    }
                    String lengthPart = AppData.lengthPrefix + UnitFormat.format(computeLength()) + getUnits();
                    String areaPrefix = AppData.areaPrefix;
                    float area = totalArea;
                    float areaScale = UnitFormat.unitScale();
                    // Area scales by the square of unitScale: with scale 100, an area of 0.5 shows
                    // as 0.5 * 100 * 100 = 5000.
                    String areaPart = areaPrefix + UnitFormat.format(areaScale * areaScale * area) + ArMeasureShape.getAreaUnits();
                    StringBuilder builder = new StringBuilder().append(AppData.volumePrefix);
                    float volume = totalVolume;
                    float volumeScale = UnitFormat.unitScale();
                    // Volume scales by the cube, so 0.5 at scale 100 shows as 500000.
                    StringBuilder volumeBuilder = builder.append(UnitFormat.format(volumeScale * volumeScale * volumeScale * volume));
                    // unitSymbol needs UnitFormat.unit, which is loaded here on first use.
                    if (UnitFormat.unit == null) {
                        UnitFormat.load();
                    }
                    String volumePart = volumeBuilder.append(UnitFormat.unitSymbol(UnitFormat.unit).concat("\u00b3")).toString();
                    renderContext.drawTopLabel(canvas, x, y, lengthPart, false, labelTextPaint, labelPaint);
                    renderContext.drawRightLabel(canvas, x, y, areaPart, false, labelTextPaint, labelPaint);
                    renderContext.drawBottomLabel(canvas, x, y, volumePart, false, labelTextPaint, labelPaint);
                    renderContext.drawArrowMarker(canvas, x, y, 1.0f, false, dialTextPaint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public final void resetColors() {
        // Recolours after the base class, then recolours the triangles and rebuilds the merged
        // data under the lock; unlike acceptsPose, it does this in simplified mode too.
        super.resetColors();
        int color = config.color;
        dashedPaint.setColor(color);
        outlinePaint.setColor(color);
        pointPaint.setColor(color);
        labelPaint.setColor(color);
        synchronized (stateLock) {
            resetPlanes();
            updateTotals();
        }
    }

    @Override
    public final void onPoseChanged(Pose pose) {
    }

    @Override
    public final void onFrameEnd() {
        // Recomputes all screen-space data for the current mvpMatrix; it must follow updatePoints
        // and precede draw so that every list matches points.
        int size = points.size();
        for (int i = 0; i < size; i++) {
            Vector3 worldPoint = points.get(i);
            // Existing Vector3 and Segment objects are reused and new ones appended only when a
            // list is too short; for example, (0.2, 0.3, -0.1) gives the base point (0.2, 0,
            // -0.1).
            if (i < planePoints.size()) {
                planePoints.get(i).setComponents(worldPoint.x, 0.0f, worldPoint.z);
            } else {
                planePoints.add(new Vector3(worldPoint.x, 0.0f, worldPoint.z));
            }
            if (i < screenPoints.size()) {
                ScreenProjection.projectToSegment(mvpMatrix, worldPoint, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight, screenPoints.get(i));
            } else {
                screenPoints.add(ScreenProjection.project(mvpMatrix, worldPoint, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight));
            }
        }
        for (int i = 0; i < size; i++) {
            Vector3 planePoint = planePoints.get(i);
            if (i < planeScreenPoints.size()) {
                ScreenProjection.projectToSegment(mvpMatrix, planePoint, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight, planeScreenPoints.get(i));
            } else {
                planeScreenPoints.add(ScreenProjection.project(mvpMatrix, planePoint, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight));
            }
        }
        // Removes entries left from an earlier, longer polygon so all four lists end up the same
        // length.
        while (size < planePoints.size()) {
            planePoints.remove(size);
        }
        while (size < screenPoints.size()) {
            screenPoints.remove(size);
        }
        while (size < planeScreenPoints.size()) {
            planeScreenPoints.remove(size);
        }
        int count = points.size();
        edgeSegments.clear();
        // Only the measured point's visibility is tested here; draw also checks its footprint
        // partner.
        for (int i = 0; i < count; i++) {
            Segment screenPoint = screenPoints.get(i);
            if (screenPoint.visible) {
                edgeSegments.add(screenPoint);
                edgeSegments.add(planeScreenPoints.get(i));
            }
        }
        buildPath(planePoints, planeScreenPoints, fillPath);
        buildPath(points, screenPoints, outlinePath);
        // The centre is reprojected every frame because mvpMatrix changes even when centerPoint
        // does not.
        ScreenProjection.projectToSegment(mvpMatrix, centerPoint, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight, centerSegment);
    }

    // Shoelace sum over consecutive points in the x/z plane.
    public final void computeArea() {
        // This is the trapezoid form over consecutive pairs, and fewer than two points give 0. For
        // (0,_,0), (1,_,0), (1,_,1), (0,_,1), (0,_,0) the terms are 0, 0, -2, 0, so the area is
        // |-2| * 0.5 = 1. The absolute value makes the winding direction irrelevant.
        this.totalArea = 0.0f;
        int last = points.size() - 1;
        int i = 0;
        while (i < last) {
            Vector3 current = points.get(i);
            i++;
            Vector3 next = points.get(i);
            this.totalArea = (next.z + current.z) * (next.x - current.x) + this.totalArea;
        }
        this.totalArea = Math.abs(this.totalArea * 0.5f);
    }

    public final void calculateDimensions() {
        // Recomputes volume, surface and peak height from the triangles; a missing plane leaves
        // all three at 0.
        totalVolume = 0.0f;
        totalSurface = 0.0f;
        maxHeight = 0.0f;
        Plane plane = this.plane;
        if (plane == null) {
            Log.e(tag, "calculateDimensions :: targetPlane == null");
            return;
        }
        // Heights are measured from the plane centre's y, so corners below the plane give negative
        // heights and reduce the volume.
        float planeHeight = plane.getCenterPose().ty();
        for (MeshTriangle triangle : measuredPlanes) {
            if (triangle == null) {
                continue;
            }
            // Example: corners (0,1,0), (1,1,0), (0,1,1) over a plane at y 0 have heights 1, 1, 1
            // and a projected area of 0.5, so volume = 3 * 0.5 * 0.333 = 0.4995; multiplying by
            // 0.333 approximates dividing the height sum by three.
            Vector3[] corners = triangle.corners;
            Vector3 first = corners[0];
            float heightA = first.y - planeHeight;
            Vector3 second = corners[1];
            float heightB = second.y - planeHeight;
            Vector3 third = corners[2];
            float heightC = third.y - planeHeight;
            // Projected triangle area times the mean height above the plane.
            float volume = (heightA + heightB + heightC)
                    * (Math.abs((third.z - first.z) * (second.x - first.x) - (second.z - first.z) * (third.x - first.x)) * 0.5f * 0.333f);
            // Half the cross product's length is the area of the triangle even when it is tilted;
            // the example above gives |(0,-1,0)| / 2 = 0.5.
            Vector3 edge = corners[1].subtract(corners[0]);
            edge.setCross(edge, corners[2].subtract(corners[0]));
            float surface = edge.length() / 2.0f;
            totalVolume += volume;
            totalSurface += surface;
            maxHeight = Math.max(Math.max(Math.max(maxHeight, heightA), heightB), heightC);
        }
    }

    public final void updatePoints(ArrayList rawPoints) {
        // Rebuilds points from rawPoints in selectedIndices order, overwriting existing Vector3
        // objects in place and removing extras, so an empty index list empties points. An index
        // outside rawPoints makes ArrayList.get throw IndexOutOfBoundsException.
        int size = selectedIndices.size();
        for (int i = 0; i < size; i++) {
            Integer index = selectedIndices.get(i);
            Vector3 worldPoint = new Vector3((Vector3) rawPoints.get(index.intValue()));
            Pose pose = inverseAnchorPose;
            // Without an anchor pose the points keep the coordinates of rawPoints.
            if (pose != null) {
                worldPoint.setFromArray(pose.transformPoint(worldPoint.toArray()));
            }
            if (points.size() > i) {
                points.get(i).set(worldPoint);
            } else {
                points.add(worldPoint);
            }
        }
        while (points.size() > size) {
            points.remove(size);
        }
    }

    public final void resetPlanes() {
        // Callers hold stateLock and follow with updateTotals so the merged vertex data picks up
        // the rebuilt colours.
        for (int i = 0; i < measuredPlanes.size(); i++) {
            MeshTriangle plane = measuredPlanes.get(i);
            if (plane != null) {
                plane.fillColor = NORMAL_COLOR;
                plane.edgeColor = HIGHLIGHT_COLOR;
                plane.rebuild();
            }
        }
    }

    public final float computeLength() {
        // Sums the distances along the open path with no closing edge: (0,0,0) to (3,0,4) gives 5,
        // returned as 5 * unitScale. Null, empty or single-point lists give 0.
        float length = 0.0f;
        ArrayList<Vector3> points = this.points;
        if (points != null && !points.isEmpty()) {
            int i = 0;
            while (i < points.size() - 1) {
                Vector3 current = points.get(i);
                i++;
                length += current.distance(points.get(i));
            }
            return UnitFormat.unitScale() * length;
        }
        return 0.0f;
    }

    public final void updateTotals() {
        // Both callers hold stateLock. Triangles are merged in list order, skipping nulls, so 4
        // non-null triangles give pointCount 12 and vertexCount 24. ready is written last, so a
        // poller that sees it set also sees the filled lists.
        int size = measuredPlanes.size();
        vertexColors.clear();
        vertexUvs.clear();
        int count = 0;
        for (int i = 0; i < size; i++) {
            MeshTriangle item = measuredPlanes.get(i);
            if (item != null) {
                count++;
                vertexColors.addAll(item.vertexColors);
                vertexUvs.addAll(item.vertexUvs);
            }
        }
        pointCount = count * 3;
        vertexCount = count * 6;
        ready = true;
    }
}

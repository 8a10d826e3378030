/*
 * Turns polygon outlines into lists of MeshTriangle. Three or four 3D points are triangulated
 * directly. Larger outlines are handled in three steps. First, a reused VertexSource list is
 * synced with the 2D points. Next, Tessellator.tessellate runs on the shared input under lock.
 * Finally, each resulting polygon's corners are resolved to Vector3s through
 * SpatialGrid.lookupOrAdd, and MeshTriangle objects already present in the output list are reused.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class PolygonTessellator {
    public static final String TAG = "||||".concat(PolygonTessellator.class.getSimpleName());
    public static final float[] WHITE = {1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] Transparent_WHITE = {1.0f, 1.0f, 1.0f, 0.1f};
    public final TessellatorInput tessellatorInput;
    public final ArrayList<VertexSource> vertexSources;
    public final Object lock;

    public PolygonTessellator() {
        ArrayList tessInputList = new ArrayList();
        TessellatorInput input = new TessellatorInput();
        ArrayList points = new ArrayList<>();
        input.points = points;
        points.addAll(tessInputList);
        this.tessellatorInput = input;
        this.vertexSources = new ArrayList<>();
        this.lock = new Object();
    }

    /**
     * Reconciles outTriangles in place with the tessellated polygons. Existing slots are
     * overwritten, triangles for extra polygons are appended when they build, and any surplus is
     * removed. A slot whose polygon is rejected keeps its previous corners.
     */
    public static void updateTriangles(ArrayList<Surfacelistener> triangles, List<MeshTriangle> outTriangles, SpatialGrid spatialGrid) {
        int size = outTriangles.size();
        int size2 = triangles.size();
        if (size2 >= size) {
            int i = 0;
            while (i < size) {
                buildTriangle(triangles.get(i), outTriangles.get(i), spatialGrid);
                i++;
            }
            while (i < size2) {
                // A rejected polygon is skipped here, so the output can end up shorter than the
                // polygon list.
                MeshTriangle buildTriangle = buildTriangle(triangles.get(i), null, spatialGrid);
                if (buildTriangle != null) {
                    outTriangles.add(buildTriangle);
                }
                i++;
            }
        } else {
            for (int i2 = 0; i2 < size2; i2++) {
                buildTriangle(triangles.get(i2), outTriangles.get(i2), spatialGrid);
            }
        }
        // For example, 5 output triangles and 3 polygons remove indices 3 and 4. A list that is
        // already shorter is left as it is.
        while (outTriangles.size() > size2) {
            outTriangles.remove(size2);
        }
    }

    /**
     * Returns null for a missing corner, an unresolved corner, or two corners resolving to the
     * same Vector3. A new triangle is returned only when triangle is null. Otherwise the
     * corners are written into triangle and null is returned.
     */
    public static MeshTriangle buildTriangle(Surfacelistener polygonCache, MeshTriangle triangle, SpatialGrid spatialGrid) {
        // The first three vertices are read as the corners. Each corner is checked for null just
        // before it is looked up.
        VertexSource[] vertices = polygonCache.vertices;
        if (vertices[0] == null) {
            return null;
        }
        // The identity checks below depend on the grid returning one Vector3 for coinciding
        // positions.
        Vector3 v1 = spatialGrid.lookupOrAdd(vertices[0].getX(), vertices[0].getY());

        if (vertices[1] == null) {
            return null;
        }
        Vector3 v2 = spatialGrid.lookupOrAdd(vertices[1].getX(), vertices[1].getY());

        if (vertices[2] == null) {
            return null;
        }
        Vector3 v3 = spatialGrid.lookupOrAdd(vertices[2].getX(), vertices[2].getY());

        if (v1 == null || v2 == null || v3 == null || v1 == v2 || v2 == v3 || v1 == v3) {
            return null;
        }

        if (triangle == null) {
            MeshTriangle outputTriangle = new MeshTriangle(v1, v2, v3);
            // Only newly built triangles get these colours. Reused triangles keep the colours they
            // already have.
            outputTriangle.fillColor = Transparent_WHITE;
            outputTriangle.edgeColor = WHITE;
            return outputTriangle;
        }

        // The reuse path writes the corners into the existing triangle and returns null, which the
        // caller ignores.
        Vector3[] vectors = triangle.corners;
        vectors[0] = v1;
        vectors[1] = v2;
        vectors[2] = v3;

        if (!GeometryUtils.isOffScreen(ArMeasureShape.viewProjectionMatrix, v1, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight)
                && !GeometryUtils.isOffScreen(ArMeasureShape.viewProjectionMatrix, v2, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight)) {
            GeometryUtils.isOffScreen(ArMeasureShape.viewProjectionMatrix, v3, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
        }

        return null;
    }

    public final void tessellatePoints(ArrayList<Vector3> points, ArrayList<Vec2> points2D, ArrayList<MeshTriangle> outTriangles, SpatialGrid spatialGrid) {
        int pointCount = points.size();
        // Fewer than three points are logged and outTriangles is left unchanged.
        if (pointCount < 3) {
            Log.e(TAG, "tessellatePointsSetXZ :: points size  < 3 !!!");
            return;
        }
        if (pointCount == 3) {
            outTriangles.clear();
            outTriangles.add(new MeshTriangle(points.get(0), points.get(1), points.get(2)));
            return;
        }
        if (pointCount == 4) {
            outTriangles.clear();
            // A quad is split along the 0 to 2 diagonal into triangles (0, 1, 2) and (2, 3, 0).
            // This path and the three-point one use the 3D points, not points2D.
            outTriangles.add(new MeshTriangle(points.get(0), points.get(1), points.get(2)));
            outTriangles.add(new MeshTriangle(points.get(2), points.get(3), points.get(0)));
            return;
        }

        int count2D = points2D.size();
        ArrayList<VertexSource> sources = this.vertexSources;
        int cacheSize = sources.size();
        // Reuses cached sources, adding or dropping sources to match the 2D points. For example, 4
        // cached sources and 6 points move 4 and add 2, while 4 cached sources and 3 points move 3
        // and drop the last.
        if (count2D >= cacheSize) {
            for (int i = 0; i < cacheSize; i++) {
                Vec2 point = points2D.get(i);
                sources.get(i).setPosition(point.x, point.y);
            }
            for (int i = cacheSize; i < count2D; i++) {
                Vec2 point = points2D.get(i);
                sources.add(new TessPoint(point.x, point.y));
            }
        } else {
            for (int i = 0; i < count2D; i++) {
                Vec2 point = points2D.get(i);
                sources.get(i).setPosition(point.x, point.y);
            }
            while (sources.size() > count2D) {
                sources.remove(count2D);
            }
        }

        // The lock serialises use of the shared tessellatorInput. vertexSources is modified before
        // the lock is taken.
        synchronized (this.lock) {
            ArrayList triangles = (ArrayList) this.tessellatorInput.triangles;
            // The triangle list may still be null before the first tessellation.
            if (triangles != null) {
                triangles.clear();
            }
            ((ArrayList) this.tessellatorInput.points).clear();
            ((ArrayList) this.tessellatorInput.points).addAll(this.vertexSources);

            try {
                Tessellator.tessellate(this.tessellatorInput);
                updateTriangles((ArrayList) this.tessellatorInput.triangles, outTriangles, spatialGrid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

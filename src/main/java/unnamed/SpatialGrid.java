package unnamed;

import java.util.ArrayList;

/**
 * The heap's points on the floor grid: 50 cells per metre over -50..+50 m in x and z, each cell
 * holding its highest point, with the working lists of the cluster search and the mesh's parts.
 */
public final class SpatialGrid {
    public static final float SCALE = 50.0f;
    public static final int OFFSET = 2500;
    public static final int SIZE = 5000;

    public final Vector3[][] cells = new Vector3[SIZE][SIZE];
    public final ArrayList<Vector3> added = new ArrayList<>();
    public final ArrayList<Vector3> bestCluster = new ArrayList<>();
    public final ArrayList<Vector3> largestCluster = new ArrayList<>();
    public final ArrayList<Vector3> cluster = new ArrayList<>();
    public final ArrayList<Vector3> vertices = new ArrayList<>();
    public final ArrayList<Object> edges = new ArrayList<>();
    public final ArrayList<Object> faces = new ArrayList<>();
    public final ArrayList<Integer> indices = new ArrayList<>();
    public Object source;

    /**
     * The 3D point at floor position (x, z = y): the grid cell's point when it lies there, else a
     * vertex made earlier at that spot, else a new vertex on the floor.
     */
    public final Vector3 lookupOrAdd(double x, double y) {
        int cx = (int) (x * SCALE + OFFSET);
        int cz = (int) (y * SCALE + OFFSET);
        if (cx >= 0 && cx < SIZE && cz >= 0 && cz < SIZE) {
            Vector3 cell = cells[cx][cz];
            if (cell != null && Math.abs(cell.x - x) < 1e-6 && Math.abs(cell.z - y) < 1e-6) return cell;
        }
        for (Vector3 v : vertices) {
            if (Math.abs(v.x - x) < 1e-6 && Math.abs(v.z - y) < 1e-6) return v;
        }
        Vector3 v = new Vector3((float) x, 0.0f, (float) y);
        vertices.add(v);
        return v;
    }
}

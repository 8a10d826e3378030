package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Triangulates a point set (a heap's points seen from above, in no order): the Delaunay triangles
 * over their convex hull, built point by point (Bowyer-Watson) inside a triangle that holds them all.
 */
public final class Tessellator {
    public static void tessellate(TessellatorInput input) {
        if (input.triangles == null) input.triangles = new ArrayList<>();
        List<VertexSource> all = new ArrayList<>(input.points);
        int n = all.size();
        if (n < 3) return;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (VertexSource p : all) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        double size = Math.max(maxX - minX, maxY - minY) * 100 + 1, cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        all.add(new TessPoint(cx - size, cy - size));
        all.add(new TessPoint(cx + size, cy - size));
        all.add(new TessPoint(cx, cy + size));
        List<double[]> triangles = new ArrayList<>();
        triangles.add(circumscribed(all, n, n + 1, n + 2));
        for (int i = 0; i < n; i++) {
            double x = all.get(i).getX(), y = all.get(i).getY();
            // The triangles whose circumcircle holds the point give way; their outline is joined to it.
            List<int[]> edges = new ArrayList<>();
            for (int t = triangles.size() - 1; t >= 0; t--) {
                double[] tri = triangles.get(t);
                double dx = x - tri[3], dy = y - tri[4];
                if (dx * dx + dy * dy >= tri[5]) continue;
                triangles.remove(t);
                for (int e = 0; e < 3; e++) {
                    int a = (int) tri[e], b = (int) tri[(e + 1) % 3];
                    boolean shared = false;
                    for (int k = 0; k < edges.size(); k++) {
                        int[] edge = edges.get(k);
                        if (edge[0] == b && edge[1] == a || edge[0] == a && edge[1] == b) {
                            edges.remove(k);
                            shared = true;
                            break;
                        }
                    }
                    if (!shared) edges.add(new int[]{a, b});
                }
            }
            for (int[] edge : edges) triangles.add(circumscribed(all, edge[0], edge[1], i));
        }
        for (double[] tri : triangles) {
            if (tri[0] >= n || tri[1] >= n || tri[2] >= n) continue;
            input.triangles.add(new Surfacelistener(all.get((int) tri[0]), all.get((int) tri[1]), all.get((int) tri[2])));
        }
    }

    /** Corners a, b, c with the centre (x, y) and squared radius of the circle through them. */
    static double[] circumscribed(List<VertexSource> p, int a, int b, int c) {
        double ax = p.get(a).getX(), ay = p.get(a).getY(), bx = p.get(b).getX(), by = p.get(b).getY();
        double qx = p.get(c).getX(), qy = p.get(c).getY();
        double d = 2 * (ax * (by - qy) + bx * (qy - ay) + qx * (ay - by));
        double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = qx * qx + qy * qy;
        double x = (a2 * (by - qy) + b2 * (qy - ay) + c2 * (ay - by)) / d;
        double y = (a2 * (qx - bx) + b2 * (ax - qx) + c2 * (bx - ax)) / d;
        // Three points on a line: no circle, so the triangle gives way to any point.
        double r2 = d == 0 ? Double.MAX_VALUE : (ax - x) * (ax - x) + (ay - y) * (ay - y);
        return new double[]{a, b, c, x, y, r2};
    }
}

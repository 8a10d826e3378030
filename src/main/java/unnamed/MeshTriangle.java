package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One triangle of a heap's surface mesh. rebuild() lays out its vertices for the heap renderer:
 * the three corners filled (fillColor), then the three corners again as its outline (edgeColor),
 * each vertex as x, y, z in vertexUvs and r, g, b, a in vertexColors.
 */
public final class MeshTriangle {
    public final Vector3[] corners = new Vector3[3];
    public float[] fillColor = {1f, 1f, 1f, 0.1f};
    public float[] edgeColor = {1f, 1f, 1f, 1f};
    public final List<Float> vertexUvs = new ArrayList<>(18);
    public final List<Float> vertexColors = new ArrayList<>(24);

    public MeshTriangle(Vector3 a, Vector3 b, Vector3 c) {
        corners[0] = a;
        corners[1] = b;
        corners[2] = c;
        rebuild();
    }

    public void rebuild() {
        vertexUvs.clear();
        vertexColors.clear();
        for (int pass = 0; pass < 2; pass++) {
            float[] color = pass == 0 ? fillColor : edgeColor;
            for (Vector3 corner : corners) {
                vertexUvs.add(corner.x);
                vertexUvs.add(corner.y);
                vertexUvs.add(corner.z);
                for (float component : color) vertexColors.add(component);
            }
        }
    }
}

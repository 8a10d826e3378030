package unnamed;

import android.opengl.Matrix;

/**
 * The POLYLINE_3D aim guide: the hit pose's matrix (set by the frame loop) and, after update, the
 * guide's model matrix for the renderer; hidden while there is no hit.
 */
public final class PolylineGuide {
    public final float[] poseMatrix = new float[16];
    public final float[] modelMatrix = new float[16];
    public boolean visible;

    public PolylineGuide() {
        Matrix.setIdentityM(poseMatrix, 0);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public final void update() {
        visible = Matrix.invertM(modelMatrix, 0, poseMatrix, 0);
    }
}

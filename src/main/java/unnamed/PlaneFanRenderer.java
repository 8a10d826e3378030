package unnamed;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * The found planes as fans: each plane's polygon as a ring of (x, z, edge) vertices from its outline
 * to its scaled-in inner ring. The frame loop fills the buffers; draw works out the matrices and
 * hands the mesh to the native renderer (handle), which the Vulkan stand-in takes without drawing.
 */
public final class PlaneFanRenderer {
    /** A unit square's corners (x, z), for the locked plane's aim quad. */
    public static final float[] QUAD_CORNERS = {-0.5F, -0.5F, 0.5F, -0.5F, 0.5F, 0.5F, -0.5F, 0.5F};

    public final ArrayList<TrackedPlane> planes = new ArrayList<>();
    public TrackedPlane lockedPlane;
    public float expansion;
    public final float[] offset = new float[3];
    public float hitDistance;
    public final float[] modelMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] modelViewMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public FloatBuffer vertices = allocateFloats(64);
    public ShortBuffer indices = allocateShorts(96);
    public int highlight;
    public float alpha;
    public float opacity = 1.0F;
    public long handle;
    public int drawCount;
    /** The aim's opacity: fades in while a shape is measured, out otherwise. */
    public float aimAlpha;

    static FloatBuffer allocateFloats(int n) {
        return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    static ShortBuffer allocateShorts(int n) {
        return ByteBuffer.allocateDirect(n * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    /** Room for count vertices (3 floats each); the buffer is rewound for writing. */
    public final void ensureVertexCapacity(int count) {
        int floats = count * 3;
        if (vertices.capacity() < floats) {
            int n = vertices.capacity();
            while (n < floats) n *= 2;
            vertices = allocateFloats(n);
        }
        vertices.clear();
    }

    public final void ensureIndexCapacity(int count) {
        if (indices.capacity() < count) {
            int n = indices.capacity();
            while (n < count) n *= 2;
            indices = allocateShorts(n);
        }
        indices.clear();
    }

    /** Triangles between the outer (even) and inner (odd) ring of vertexCount outline points. */
    public final void buildIndices(int vertexCount) {
        ensureIndexCapacity(vertexCount * 6);
        for (int i = 0; i < vertexCount; i++) {
            int next = (i + 1) % vertexCount;
            indices.put((short) (i * 2));
            indices.put((short) (next * 2));
            indices.put((short) (i * 2 + 1));
            indices.put((short) (next * 2));
            indices.put((short) (next * 2 + 1));
            indices.put((short) (i * 2 + 1));
        }
        vertices.flip();
        indices.flip();
    }

    public final void draw(float[] view, float[] projection, float[] hitPoint) {
        Matrix.multiplyMM(modelViewMatrix, 0, view, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projection, 0, modelViewMatrix, 0);
        if (handle != 0L) drawCount++;
    }
}

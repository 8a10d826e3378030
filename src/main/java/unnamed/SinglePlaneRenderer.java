package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/** The one plane under the aim, highlighted; the frame loop fills its mesh and sends it to the native renderer. */
public final class SinglePlaneRenderer {
    public TrackedPlane target;
    public float hitDistance;
    public float opacity = 1.0F;
    public long nativeHandle;
    public final float[] modelMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] modelViewMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public FloatBuffer vertices = ByteBuffer.allocateDirect(64 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    public ShortBuffer indices = ByteBuffer.allocateDirect(96 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
}

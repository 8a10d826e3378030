package unnamed;

import android.graphics.Bitmap;

import java.nio.Buffer;

/**
 * Raw bitmap wrapper.
 */
public final class BitmapImageData extends DecodedBufferBase {

  /**
   * Public and mutable; holders set the fields directly.
   */
  public long timeUs;

  public Bitmap bitmap;

  /** The overlay texture's renderer handle (0 without one) and the pixels it uploads. */
  public long handle;

  public Buffer textureData;

  /** Where the texture is drawn: portrait or not, and its quad's vertices. */
  public boolean portrait;

  public float[] vertices;

  public void updateGeometry(boolean portrait, float[] vertices, boolean changed) {
    this.portrait = portrait;
    this.vertices = vertices;
  }
}

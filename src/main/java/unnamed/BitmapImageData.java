package unnamed;

import android.graphics.Bitmap;

/**
 * Raw bitmap wrapper.
 */
public final class BitmapImageData extends DecodedBufferBase {

  /**
   * Public and mutable; holders set the fields directly.
   */
  public long timeUs;

  public Bitmap bitmap;
}

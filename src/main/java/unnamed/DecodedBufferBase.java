package unnamed;

/** The base of decoded image buffers such as BitmapImageData. */
public abstract class DecodedBufferBase {
}

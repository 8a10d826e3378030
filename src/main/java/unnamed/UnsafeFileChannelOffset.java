/*
 * Resolves at class load the Unsafe field offset of FileOutputStream's channel field, leaving -1
 * when the class, Unsafe access or the field is unavailable. It also sets up a per-thread slot for
 * a soft-referenced byte buffer.
 */
package unnamed;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

public final class UnsafeFileChannelOffset {
  public static final Class<?> fileOutputStreamClass;
  public static final long channelOffset;
  public static final ThreadLocal<SoftReference<byte[]>> bufferCache;

  static {
    Class<?> cls;
    try {
      cls = Class.forName("java.io.FileOutputStream");
    } catch (ClassNotFoundException cnfe) {
      cls = null;
    }
    fileOutputStreamClass = cls;

    long off = -1;
    if (fileOutputStreamClass != null) {
      try {
        if (UnsafeAccess.HAS_UNSAFE) {
          Field channelField = fileOutputStreamClass.getDeclaredField("channel");
          off = UnsafeAccess.MEMORY_ACCESSOR.unsafe.objectFieldOffset(channelField);
        }
      } catch (Throwable e) {
        // The offset stays -1 when the field can't be resolved.
      }
    }
    channelOffset = off;

    // The thread-local starts empty on every thread until a buffer is stored in it.
    bufferCache = new ThreadLocal<>();
  }

}

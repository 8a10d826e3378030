/*
 * Copies an input stream into a ParcelFileDescriptor and closes both when done.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamPipeCopier implements Runnable {
  public final InputStream s;
  public final ParcelFileDescriptor d;

  public StreamPipeCopier(InputStream s, ParcelFileDescriptor d) {

    this.s = s;
    this.d = d;
  }

  @Override
  public final void run() {
    try (InputStream in = s;
        OutputStream o = new ParcelFileDescriptor.AutoCloseOutputStream(d)) {
      try {
        IOUtils.copyStream(in, o);
      } catch (IOException e) {
        // A copy failure closes the descriptor with the error message so its other end can see the
        // failure; errors while closing are ignored.
        d.closeWithError(e.getMessage());
      }
    } catch (IOException ignored) {
    }
  }
}

package unnamed;

import com.google.android.gms.internal.ads.zzcht;
import com.google.android.gms.internal.ads.zzcix;

/**
 * A {@link Runnable} that forwards a window visibility change from the {@link zzcix}
 * to its {@link zzcht}, if there is one.
 */
public final class WindowVisibilityNotifier implements Runnable {
  public final zzcix owner;
  public final int visibility;

  public WindowVisibilityNotifier(zzcix owner, int visibility) {

    this.owner = owner;
    this.visibility = visibility;
  }

  @Override
  public final void run() {
    final zzcht listener = owner.g;
    if (listener != null) {
      listener.onWindowVisibilityChanged(visibility);
    }
  }
}

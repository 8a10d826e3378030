/*
 * Ad message handler that logs, sets the target's view to GONE and marks the held overlay as no
 * longer showing.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.internal.util.client.zzo;

import java.util.Map;

/** Hides the native ads overlay when invoked. */
public final class NativeOverlayHider implements AdMessageHandler {

  public final NativeAdsOverlay hideNativeOverlay;

  public NativeOverlayHider(NativeAdsOverlay hideNativeOverlay) {
    this.hideNativeOverlay = hideNativeOverlay;
  }

  @Override
  public void handle(Object target, Map map) {
    // The target must be an AdViewHost, or the cast throws ClassCastException.
    AdViewHost host = (AdViewHost) target;
    int logFlag = com.google.android.gms.ads.internal.util.zze.zza;
    zzo.zzh("Hiding native ads overlay.");
    host.getView().setVisibility(View.GONE);
    // The flag is cleared after the view is hidden, so the overlay's state agrees with what is on
    // screen.
    this.hideNativeOverlay.overlay.showing = false;
  }
}

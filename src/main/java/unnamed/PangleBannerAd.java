/*
 * Adapts a Pangle banner to the mediation banner interface. It passes Pangle's show and click
 * events on to the mediation banner callback and exposes the container view for display. The
 * callback and the container start unset, so no callback is called until bannerCallback has been
 * assigned.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;

/** Pangle adapter banner ad. */
public final class PangleBannerAd implements MediationBannerAd, PAGBannerAdInteractionListener {

  public final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
  public FrameLayout adContainer;
  public MediationBannerAdCallback bannerCallback;
  public final PangleLoader pangleLoader;
  public final PangleAdConfig adConfig;

  public PangleBannerAd(
      MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback,
      com.google.ads.mediation.pangle.a pangleAdRequest,
      PangleLoader pangleLoader,
      PangleAdConfig adConfig) {
    this.loadCallback = loadCallback;
    this.pangleLoader = pangleLoader;
    this.adConfig = adConfig;
  }

  @Override
  public final View getView() {
    return adContainer;
  }

  @Override
  public final void onAdShowed() {
    // The null check skips reporting when the event arrives before a banner callback has been
    // assigned.
    if (bannerCallback != null) {
      bannerCallback.reportAdImpression();
    }
  }

  @Override
  public final void onAdClicked() {
    if (bannerCallback != null) {
      bannerCallback.reportAdClicked();
    }
  }

  /**
   * A dismissal is not reported to the mediation callback.
   */
  @Override
  public final void onAdDismissed() {
  }
}

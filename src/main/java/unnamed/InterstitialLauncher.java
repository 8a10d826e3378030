package unnamed;

/** Leaving the AR screen: shows the app's interstitial ad through its ad module, if one is loaded. */
public final class InterstitialLauncher implements ActionCallback {
    public final ArCoreInitializer ads;

    public InterstitialLauncher(ArCoreInitializer ads) {
        this.ads = ads;
    }

    @Override
    public void onAction() {
        ads.showInterstitial();
    }
}

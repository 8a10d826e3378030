/*
 * When applied, ignores its input and stops the web view's rendering only if the configuration
 * asks for it. It then refreshes the view's activity, pauses the view, and returns the loaded ad's
 * result future.
 */
package unnamed;

public final class PauseAction implements ResultTransform {
    public final AdWebView fragment;
    public final AdConfiguration settings;
    public final LoadedAd result;

    public PauseAction(AdWebView yahooSearchProvider, AdConfiguration config, LoadedAd loadedAd) {
        this.fragment = yahooSearchProvider;
        this.settings = config;
        this.result = loadedAd;
    }

    @Override
    public final Object apply(Object obj) {
        if (this.settings.stopRenderingOnPause) {
            this.fragment.stopRendering();
        }
        this.fragment.updateActivity();
        this.fragment.onPause();
        return this.result.resultFuture();
    }
}

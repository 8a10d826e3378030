/*
 * Builds a new AdViewPresenter on every get by resolving its ten dependencies in the presenter's
 * argument order. Some come from providers' get methods, others are read directly from fields of
 * factory modules.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.concurrent.Executor;

public final class ServiceFactory implements ComponentFactory {
    public final ParamsProvider paramsProvider;
    public final ComponentProvider contextProvider;
    public final RendererConfigFactory rendererConfigFactory;
    public final AdViewFactory adViewFactory;
    public final EventEmitterFactory eventEmitterFactory;
    public final ServingParamsFactory servingParamsFactory;
    public final ComponentProvider assetsProvider;
    public final CachingProvider trackerProvider;
    public final DependencySource lazySource;
    public final ComponentProvider executorProvider;

    /**
     * assetsFactory is stored in a ComponentProvider field and cast back to AssetsFactory in get.
     */
    public ServiceFactory(ParamsProvider paramsProvider, CachingProvider contextProvider, RendererConfigFactory rendererConfigFactory, AdViewFactory adViewFactory, EventEmitterFactory eventEmitterFactory, ServingParamsFactory servingParamsFactory, AssetsFactory assetsFactory, CachingProvider trackerProvider, DependencySource lazySource, CachingProvider executorProvider) {
        this.paramsProvider = paramsProvider;
        this.contextProvider = contextProvider;
        this.rendererConfigFactory = rendererConfigFactory;
        this.adViewFactory = adViewFactory;
        this.eventEmitterFactory = eventEmitterFactory;
        this.servingParamsFactory = servingParamsFactory;
        this.assetsProvider = assetsFactory;
        this.trackerProvider = trackerProvider;
        this.lazySource = lazySource;
        this.executorProvider = executorProvider;
    }

    @Override
    public final AdViewPresenter get() {
        RequestParams params = this.paramsProvider.get();
        // contextProvider and executorProvider are typed as ComponentProvider but must yield a
        // Context and an Executor, or these casts throw ClassCastException.
        Context context = (Context) this.contextProvider.get();
        RendererConfig config = this.rendererConfigFactory.module.config;
        // config, view and assetLoader go through Checks.checkNotNull; eventEmitter and
        // servingParams are passed on without that check.
        Checks.checkNotNull(config);
        View view = ((AdViewModule) this.adViewFactory.module).view;
        Checks.checkNotNull(view);
        EventEmitter eventEmitter = this.eventEmitterFactory.module.eventEmitter;
        ServingParams servingParams = this.servingParamsFactory.module.servingParams;
        AssetLoader assetLoader = (AssetLoader) ((AssetsFactory) this.assetsProvider).module.loader;
        Checks.checkNotNull(assetLoader);
        AdTracker tracker = (AdTracker) this.trackerProvider.get();
        // The lazy source goes through CachingProvider.lazyOf rather than a direct get call.
        LazyValue lazyValue = CachingProvider.lazyOf(this.lazySource);
        Executor executor = (Executor) this.executorProvider.get();
        return new AdViewPresenter(params, context, config, view, eventEmitter, servingParams, assetLoader, tracker, lazyValue, executor);
    }
}

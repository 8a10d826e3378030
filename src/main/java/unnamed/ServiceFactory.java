/*
 * Supplies a new WebViewAdLoader on every get. The loader is built from the context module's
 * context, the web view in the adapter's state, the configuration module's configuration, the
 * version module's version info, and a response tracker from the proto factory.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

public final class ServiceFactory implements TypedMarker {
    public final ProtoSupplier contextSupplier;
    public final AdWebViewModule adapter;
    public final AdConfigurationModule cacheProvider;
    public final ProtoSupplier versionSupplier;
    public final ProtoFactory protoFactory;

    public ServiceFactory(ContextModule contextSource, AdWebViewModule adapterSource, AdConfigurationModule cacheSource, VersionInfoModule versionSource, ProtoFactory factory) {
        this.contextSupplier = contextSource;
        this.adapter = adapterSource;
        this.cacheProvider = cacheSource;
        this.versionSupplier = versionSource;
        this.protoFactory = factory;
    }

    @Override
    public final Object get() {
        VersionInfoParcel parcel;
        // These casts hold because the fields are final and the constructor accepts only the
        // concrete module types.
        return new WebViewAdLoader(((ContextModule) this.contextSupplier).context(), this.adapter.state.webView,
                this.cacheProvider.configuration(), parcel = ((VersionInfoModule) this.versionSupplier).versionInfo(),
                (ResponseTracker) this.protoFactory.provide());
    }
}

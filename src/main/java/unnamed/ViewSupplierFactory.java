/*
 * Builds an AdViewContext from the shared SDK info, a context, an ad config and a container view,
 * reading each one on every call.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

public final class ViewSupplierFactory implements TypedMarker {
   public final ProtoSupplier contextProvider;
   public final ConfigSource configProvider;
   public final ContainerProvider viewHolderProvider;

   public ViewSupplierFactory(ContextProvider contextProvider, ConfigSource configProvider, ContainerProvider viewHolderProvider) {
      this.contextProvider = contextProvider;
      this.configProvider = configProvider;
      this.viewHolderProvider = viewHolderProvider;
   }

   @Override
   public final AdViewContext get() {
      SdkInfo sdkInfo = SdkInfoHolder.instance;
      // The shared SDK info must already be set; it is checked before any provider is used.
      NullChecks.checkNotNull(sdkInfo);
      Context context = ((ContextProvider)this.contextProvider).getContext();
      AdConfig config = this.configProvider.getConfig();
      // The provider's holder must be a ContainerHolder whose view is a ViewGroup; otherwise the
      // casts throw ClassCastException.
      ViewGroup container = (ViewGroup) ((ContainerHolder) this.viewHolderProvider.holder).view;
      return new AdViewContext(sdkInfo, context, config, container);
   }
}

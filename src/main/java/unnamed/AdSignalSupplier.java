/*
 * Builds a SignalResult on each call from the module wrapped by the provider's component, and
 * rejects a null result before returning it.
 */
package unnamed;

public final class AdSignalSupplier implements TypedMarker {
   public final SignalComponentProvider signalSource;

   public AdSignalSupplier(SignalComponentProvider signalSource) {
      this.signalSource = signalSource;
   }

   @Override
   public final Object get() {
      ComponentWrapper wrapper = (ComponentWrapper) this.signalSource.get();
      SignalResult result = (SignalResult) ((ProtoFactory) new AdProcessor((SignalModule) wrapper.component).factory).get();
      NullChecks.checkNotNull(result);
      return result;
   }
}

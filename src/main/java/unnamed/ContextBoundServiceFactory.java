/*
 * Supplies a new ContextBoundService on each get call, built from the current context and the
 * shared dispatcher.
 */
package unnamed;

import android.content.Context;

public final class ContextBoundServiceFactory implements ValueSupplier2 {
  public final ContextSupplier contextSupplier;

  public ContextBoundServiceFactory(ContextSupplier contextSupplier) {
    this.contextSupplier = contextSupplier;
  }

  @Override
  public final Object get() {
    Context context = contextSupplier.get();
    // Read on every call, so the dispatcher set at that moment is the one the service gets.
    DispatcherSupplier dispSup = Dispatchers.dispatcher;
    Checks.requireNonNull(dispSup);
    return new ContextBoundService(context, dispSup);
  }
}

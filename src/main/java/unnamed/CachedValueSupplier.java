/*
 * Hands out the ComponentHolder's valueRef as it stands at each get call, checked for null there
 * rather than captured at construction.
 */
package unnamed;

public final class CachedValueSupplier implements Supplier {
  public final ComponentHolder holder;

  public CachedValueSupplier(ComponentHolder holder) {
    this.holder = holder;
  }

  @Override
  public Object get() {
    ValueRef<ComponentValue> owner = holder.valueRef;
    NullChecks.checkNotNull(owner);
    return owner;
  }
}

package unnamed;

/**
 * A value factory that always yields null.
 */
public final class NullValueFactory implements ValueSupplier2 {
  @Override
  public final Object get() {
    return null;
  }
}

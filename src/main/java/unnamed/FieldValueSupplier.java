/*
 * Supplies the current value of the wrapped holder on each call.
 */
package unnamed;

public final class FieldValueSupplier implements TypedMarker {
   public final ValueHolder source;

   public FieldValueSupplier(ValueHolder source) {
      this.source = source;
   }

   @Override
   public final Object get() {
      return this.source.value;
   }
}

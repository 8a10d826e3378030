/*
 * Hands the value accumulated in a FloatHolder to the callback and resets it to 0 first, so
 * anything added during the callback is kept for the next call.
 */
package unnamed;

public final class FloatResetInvoker implements k14 {
   public final FloatHolder source;
   public final k14 callback;

   public FloatResetInvoker(FloatHolder source, k14 callback) {
      this.source = source;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object time) {
      FloatHolder holder = this.source;
      float value = holder.value;
      holder.value = 0.0F;
      this.callback.invoke(value);
      return oea.a;
   }
}

/*
 * Runs one of two callbacks chosen by the index given at construction, reading target and extra as
 * different types in each case. Index 0 lays sheets out through a CollapsibleSheet.Builder, and
 * any other index turns a float delta into a position for a HeaderStyle listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ActionInvoker2 implements k14 {
   public final int index;
   public final Object target;
   public final Object extra;

   public ActionInvoker2(int index, Object target, Object extra) {
      this.index = index;
      this.target = target;
      this.extra = extra;
   }

   @Override
   public final Object invoke(Object argument) {
      int mode = this.index;
      Object target = this.target;
      // Any nonzero index takes this branch; target must then be a StyleHolder and the argument a
      // Float, or the casts throw ClassCastException.
      if (mode != 0) {
         StyleHolder holder = (StyleHolder)target;
         float delta = (Float)argument;
         HeaderStyle style = holder.style;
         float scaled = 0.0F;
         // A zero scale leaves scaled at 0, so no division by zero happens; for example delta 30
         // with scale 10 gives 3.0 before rounding.
         if (style.getScale() != 0) {
            scaled = delta / style.getScale();
         }

         int steps = FloatUtils.round(scaled);
         // The rounded step count is added to the current offset and passed through toPosition
         // before the listener sees it.
         int position = style.toPosition(style.getOffset() + steps);
         style.listener.onChanged(position);
         return oea.a;
      } else {
         List items = (List)target;
         SheetConfig config = (SheetConfig)this.extra;
         CollapsibleSheet.Builder builder = (CollapsibleSheet.Builder)argument;
         // A null result from findMatching skips the loop; each match is a pair of a sheet and an
         // optional offset provider.
         ArrayList matches = ListUtils.findMatching(items, config.items);
         if (matches != null) {
            int size = matches.size();

            for(int i = 0; i < size; ++i) {
               d17 pair = (d17)matches.get(i);
               CollapsibleSheet sheet = (CollapsibleSheet)pair.a;
               Function0 offsetProvider = (Function0)pair.b;
               long offset;
               // Sheets without an offset provider are applied at offset 0.
               if (offsetProvider != null) {
                  offset = ((eu4)offsetProvider.invoke()).a;
               } else {
                  offset = 0L;
               }

               CollapsibleSheet.Builder.applyOffset(builder, sheet, offset);
            }
         }

         return oea.a;
      }
   }
}

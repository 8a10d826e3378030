/*
 * Fills a signal builder with values from a method invoked by reflection with the context. The two
 * strings and the setting passed to the super constructor are given to ReflectionTask, which is
 * expected to find the method and call invokeMethod with it.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveMethodInvoker extends ReflectionTask {
   public final Context context;

   public ReflectiveMethodInvoker(SignalBuilder builder, SignalContext signalContext, Context context, TaskSettings settings) {
      super("uhXgNuGSyd8UZxNVLle6+R5FVDrGs3ztJxFRccM25tfzP1xuUPcwCU9TKSVvh2k9", "qKJ/azzJVrSI96ukKyGiETTBFTHn9OIRjLO/t8+zHyA=", builder, signalContext, settings.get(115));
      this.context = context;
   }

   @Override
   public final void invokeMethod(Method method, SignalBuilder builder) throws IllegalAccessException, InvocationTargetException {
      // The empty string is passed as the receiver and the context as the only argument; the
      // result must be an array of at least six elements.
      Object[] results = (Object[])method.invoke("", this.context);
      results.getClass();
      // Locking on the builder keeps the six writes together when other tasks fill the same
      // builder.
      synchronized(builder) {
         // Elements 0 to 3 must be Integers; each is widened to long, and ensureMutable is called
         // before every write.
         long value = (long)(Integer)results[0];
         builder.ensureMutable();
         ((SignalMessage)builder.message).setPrimaryCount(value);
         value = (long)(Integer)results[1];
         builder.ensureMutable();
         ((SignalMessage)builder.message).setSecondaryCount(value);
         value = (long)(Integer)results[2];
         builder.ensureMutable();
         ((SignalMessage)builder.message).setTertiaryCount(value);
         value = (long)(Integer)results[3];
         builder.ensureMutable();
         ((SignalMessage)builder.message).setQuaternaryCount(value);
         // Encodes a Boolean that may be null as three states: null gives 3, false gives 1 and
         // true gives 2.
         Boolean flag = (Boolean)results[4];
         if (flag == null) {
            builder.ensureMutable();
            ((SignalMessage)builder.message).setPrimaryFlag(3);
         } else {
            int state = 1;
            if (flag) {
               state = 2;
            }

            builder.ensureMutable();
            ((SignalMessage)builder.message).setPrimaryFlag(state);
         }

         // The sixth element uses the same three-state encoding, written through the builder's own
         // setter.
         flag = (Boolean)results[5];
         if (flag == null) {
            builder.setSecondaryFlag(3);
         } else {
            int secondState = 1;
            if (flag) {
               secondState = 2;
            }

            builder.setSecondaryFlag(secondState);
         }
      }
   }
}

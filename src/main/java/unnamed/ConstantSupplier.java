/*
 * Function0 whose invoke() returns the current value of DefaultHolder.defaultValue on every call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ConstantSupplier implements Function0{

    @Override
    public final Object invoke() {
       return DefaultHolder.defaultValue;
    }
}

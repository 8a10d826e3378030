/*
 * Creates instances without a constructor by reflectively calling allocateMethod on
 * allocatorTarget with the requested class. InstantiationCheck runs first, and any problem it
 * reports goes to the failure message instead.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUnsafeAllocator extends ObjectAllocator {
    public final Method allocateMethod;
    public final Object allocatorTarget;

    public ReflectionUnsafeAllocator(Method allocateMethod, Object allocatorTarget) {
        this.allocateMethod = allocateMethod;
        this.allocatorTarget = allocatorTarget;
    }


    @Override
    public final <T> T allocate(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        String problem = InstantiationCheck.checkInstantiable(type);
        // A null problem means the type may be allocated.
        if (problem == null) {
            // Reflection exceptions from invoke propagate to the caller, as the throws clause
            // declares.
            return (T) allocateMethod.invoke(allocatorTarget, type);
        }
        AllocatorErrors.fail("UnsafeAllocator is used for non-instantiable type: ".concat(problem));
        return null;
    }
}

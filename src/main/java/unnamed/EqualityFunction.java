/*
 * Two-argument function that returns the result of Checks.areEqual on its arguments.
 */
package unnamed;

public final class EqualityFunction implements TwoArgFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return Checks.areEqual(obj, obj2);
    }
}

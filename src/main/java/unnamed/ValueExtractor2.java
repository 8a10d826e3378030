/*
 * Returns the value field of the AnimationVector1D passed in; any other type throws
 * ClassCastException.
 */
package unnamed;

public final class ValueExtractor2 implements Function1 {

    @Override
    public final Object invoke(Object animationVector) {

        return ((AnimationVector1D) animationVector).value;
    }
}

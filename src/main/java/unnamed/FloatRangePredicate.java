/*
 * Predicate over measurement shapes that is true when a shape's isDeleteButtonHit returns true for
 * the two stored floats, passed in constructor order.
 */
package unnamed;

import java.util.function.Predicate;

public final class FloatRangePredicate implements Predicate<ArMeasureShape> {
    public final float min_val, max_val;
    public FloatRangePredicate(float min_val, float max_val){
        this.min_val = min_val;
        this.max_val = max_val;
    }
    @Override
    public final boolean test(ArMeasureShape o) {
        ArMeasureShape shape = o;
        return shape.isDeleteButtonHit(min_val, max_val);
    }
}

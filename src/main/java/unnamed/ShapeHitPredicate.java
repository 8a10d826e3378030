package unnamed;

import java.util.function.Predicate;

/** A shape of a locked tool whose outline lies under the tap. */
public final class ShapeHitPredicate implements Predicate<ArMeasureShape> {
    public final float x, y;

    public ShapeHitPredicate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean test(ArMeasureShape o) {
        ArMeasureShape shape = o;
        return shape != null && shape.measureType != null && shape.measureType.isToolLocked() && shape.hitTestPolygon(x, y);
    }
}

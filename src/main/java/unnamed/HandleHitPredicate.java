package unnamed;

import java.util.function.Predicate;

/** Matches the shape whose lock handle lies under the screen point (x, y). */
public final class HandleHitPredicate implements Predicate<ArMeasureShape> {
    public final float x;
    public final float y;

    public HandleHitPredicate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean test(ArMeasureShape shape) {
        return shape != null && shape.hitTestPoints(x, y);
    }
}

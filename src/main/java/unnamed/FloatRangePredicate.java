package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

import java.util.function.Predicate;

public final class FloatRangePredicate implements Predicate {
    public final float min_val, max_val;
    public FloatRangePredicate(float min_val, float max_val){
        this.min_val = min_val;
        this.max_val = max_val;
    }
    @Override
    public final boolean test(Object o) {
        ArMeasureShape shape = (ArMeasureShape) o;
        // Static read whose value is not used.
        zy5 companion = ARulerActivity.H1;
        return shape.isDeleteButtonHit(min_val, max_val);
    }
}

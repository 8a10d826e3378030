/*
 * Two-argument function that returns field a of its second argument. The first argument is only
 * cast.
 */
package unnamed;

public final class ValueExtractor implements y14 {
    @Override
    public final Object invoke(Object first, Object second) {
        dd8 key = (dd8) first;
        return ((kf5.a) second).a;
    }
}

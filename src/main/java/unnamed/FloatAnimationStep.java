/*
 * Animation step callback that scrolls by the gap between the new animated value and the running
 * total, then adds back only what the scrollable consumed.
 */
package unnamed;

public final class FloatAnimationStep implements Function2 {
    public final ScrollPriority state;
    public final ScrollTarget interpolator;

    @Override // unnamed.Function2
    public final Object invoke(Object obj, Object obj2) {
        ScrollPriority scrollPriority = this.state;
        // For example, a target of 50 with value 30 asks for 20; if 15 is consumed, value becomes
        // 45 and the next step asks for the remaining 5.
        float floatValue = ((Float) obj) - scrollPriority.value;
        float consumed = this.interpolator.scrollable.scrollBy(floatValue);
        scrollPriority.value += consumed;
        return Unit.INSTANCE;
    }

    public FloatAnimationStep(ScrollPriority scrollPriority, ScrollTarget scrollTarget) {
        this.state = scrollPriority;
        this.interpolator = scrollTarget;
    }
}

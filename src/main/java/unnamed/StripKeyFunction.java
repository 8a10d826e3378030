package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/** Numbers the outline's points in pairs (0, 0, 1, 1, ...): each pair is one dash of the dashed ring. */
public final class StripKeyFunction implements Function<Object, Integer> {
    public final AtomicInteger counter;

    public StripKeyFunction(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public final Integer apply(Object point) {
        return counter.getAndIncrement() / 2;
    }
}

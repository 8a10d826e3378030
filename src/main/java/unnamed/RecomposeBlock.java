/*
 * Callback that renders the item at a fixed global index. It finds the interval holding that index
 * and calls the interval's content with the index relative to the interval's start.
 */
package unnamed;

public final class RecomposeBlock implements y14 {
    public final int index;
    public final ta5 owner;

    public RecomposeBlock(ta5 owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        n02 composer = (n02) o;
        final int i = this.index;
        // The content runs only when the composer's o check passes on the low bits of the flags;
        // otherwise C() is called.
        if (composer.o(1 & ((Integer) o2), ((3 & ((Integer) o2)) != 2))) {
            gc6<la5> intervals = owner.b.a;
            lv4 interval = intervals.b(i);
            // Converts to an interval-local index: in an interval starting at 10, index 13 becomes
            // 3.
            int i2 = i - interval.a;
            ((la5) interval.c).c.invoke(owner.c, Integer.valueOf(i2), composer, Integer.valueOf(0));
        } else {
            composer.C();
        }

        return oea.a;
    }
}

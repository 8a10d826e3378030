/*
 * A Double list whose addDouble and removeAt always throw NullPointerException via throw null; the
 * constructor passes false to GuardedList.
 */
package unnamed;

import java.util.RandomAccess;

public final class ImmutableDoubleList extends GuardedList<Double> implements RandomAccess, DoubleList {
    public final void addDouble(double d) {
        throw null;
    }

    public final void removeAt(int i) {
        throw null;
    }

    protected ImmutableDoubleList() {
        super(false);
    }
}

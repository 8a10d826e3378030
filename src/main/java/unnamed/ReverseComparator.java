/*
 * Wraps a ComparatorBase and inverts its order by swapping the arguments. Two wrappers are equal
 * when their wrapped comparators are equal, and hashCode and toString are built from the wrapped
 * one.
 */
package unnamed;

import java.io.Serializable;

public final class ReverseComparator extends ComparatorBase implements Serializable {
    public final ComparatorBase original;

    public ReverseComparator(ComparatorBase comparator) {
        this.original = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Swapping the arguments avoids negating the result, which would fail for
        // Integer.MIN_VALUE because its negation is itself.
        return this.original.compare(obj2, obj);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ReverseComparator) {
            return this.original.equals(((ReverseComparator) obj).original);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Negated so that a wrapper and its wrapped comparator tend to hash differently, while
        // equal wrappers still hash equally.
        return -this.original.hashCode();
    }

    @Override
    public final String toString() {
        return this.original.toString().concat(".reverse()");
    }
}

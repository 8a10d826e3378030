/*
 * Node in a singly linked chain that covers start to end and holds a HashMap of entries for each
 * node.
 */
package unnamed;

import java.util.HashMap;

public final class RangeNode
{
    public RangeNode next;
    public int start;
    public final int end;
    public final HashMap entries;
    
    @Override
    public final String toString() {
        final int identityHashCode = System.identityHashCode(this);
        final int length = String.valueOf(identityHashCode).length();
        // The builder is sized to the identity hash's digit count plus 4, e.g. 12345 gives a
        // capacity of 9.
        return NumberLabels.format(identityHashCode, "Node", new StringBuilder(length + 4));
    }
    
    public RangeNode(final int start, final int end) {
        this.entries = new HashMap(0);
        // Rejects start greater than end, so start <= end holds at construction; start stays
        // mutable afterwards, while end is final.
        if (start > end) {
            Checks.fail();
            throw null;
        }
        this.start = start;
        this.end = end;
        this.next = null;
    }
}

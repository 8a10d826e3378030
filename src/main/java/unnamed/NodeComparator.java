/*
 * Stateless Comparator that casts both arguments to SortableNode and orders them by
 * SortableNode.compareNodes; INSTANCE is a shared instance.
 */
package unnamed;

import java.util.Comparator;

public final class NodeComparator implements Comparator
{
    public static final NodeComparator INSTANCE = new NodeComparator();
    
    @Override
    public final int compare(final Object o, final Object o2) {
        final SortableNode second = (SortableNode)o2;
        return SortableNode.compareNodes((SortableNode)o, second);
    }
}

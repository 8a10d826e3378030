/*
 * Lazily yields the elements of the source set that the allowed set also contains, in source
 * iteration order. The owner passed to the constructor is not stored, and the state is set to 3
 * once the source runs out.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public final class IntersectionIterator extends ComputingIterator {

    public final Set source;
    public final Set allowed;
    public final Iterator iterator;

    public IntersectionIterator(IntersectionSet owner, Set source, Set allowed) {

        this.source = source;
        this.allowed = allowed;
        this.iterator = source.iterator();
    }

    @Override
    public final Object computeNext() {

        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (allowed.contains(element)) {
                return element;
            }
        }

        this.state = 3;
        return null;
    }
}

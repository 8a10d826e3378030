/*
 * Removes from the given list every element not in the captured collection and returns, boxed,
 * whether the list changed. For example, [1, 2, 3] against {2} leaves [2] and gives true.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public final class RetainAllFunction implements UnaryFunction {
    public final Collection collection;

    public RetainAllFunction(Collection collection) {
        this.collection = collection;
    }

    @Override
    public final Object invoke(Object obj) {
        Collection collection = this.collection;
        return Boolean.valueOf(((List) obj).retainAll(collection));
    }
}

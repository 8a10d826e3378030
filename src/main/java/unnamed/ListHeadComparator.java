/*
 * Orders non-empty lists of RankedCandidate by their first elements through compareWith, and
 * exposes one shared INSTANCE. An empty list makes get(0) throw.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public final class ListHeadComparator implements Comparator {
    public static final ListHeadComparator INSTANCE = new ListHeadComparator();

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        List list = (List) obj2;
        RankedCandidate rankedCandidate = (RankedCandidate) ((List) obj).get(0);
        return rankedCandidate.compareWith((RankedCandidate) list.get(0));
    }
}

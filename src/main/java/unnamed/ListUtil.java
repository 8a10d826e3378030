package unnamed;

import java.util.List;

/** Element look-ups by position from either end of a list. */
public final class ListUtil {
    /** The n-th element counted from the end (1 is the last). */
    public static <T> T getFromEnd(int n, List<T> list) {
        return list.get(list.size() - n);
    }

    /** The element at index i. */
    public static <T> T elementAt(int i, List<T> list) {
        return list.get(i);
    }
}

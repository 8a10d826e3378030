package unnamed;

/** String building helpers. */
public final class StringHelper {
    /** prefix followed by value, e.g. concat(5, "0") gives "05". */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}

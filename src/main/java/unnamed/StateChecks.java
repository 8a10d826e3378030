/*
 * Throw an IllegalStateException whose message is str followed by obj's string form; ("x=", 5)
 * gives "x=5".
 */
package unnamed;

public final class StateChecks {
    public static void throwIllegalState(Object obj, String str) {
        throwIllegalStateWithMessage(obj, str);
    }

    public static void throwIllegalStateWithMessage(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }
}

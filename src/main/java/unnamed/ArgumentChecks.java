/*
 * Validates map entries and counts: entry checks hand a message to ErrorUtils.report for a null
 * key or a null value, while a negative count throws IllegalArgumentException.
 */
package unnamed;

public final class ArgumentChecks {
    public static void checkEntry(Object key, Object value) {
        if (key != null) {
            if (value == null) {
                String keyString = key.toString();
                // Capacity 26 covers the fixed text, which is a 21-character prefix plus a
                // 5-character suffix.
                StringBuilder sb = new StringBuilder(keyString.length() + 26);
                sb.append("null value in entry: ");
                sb.append(keyString);
                sb.append("=null");
                ErrorUtils.report(sb.toString());
            }
            return;
        }
        ErrorUtils.report("null key in entry: null=" + value);
    }

    public static void checkNonNegative(int value, String str) {
        if (value < 0) {
            throw new IllegalArgumentException(str + " cannot be negative but was: " + value);
        }
    }
}

/*
 * Appends an int and then a string to the caller's builder, mutating it, and returns its full
 * contents.
 */
package unnamed;

public final class StringBuilderUtil {

    public static String appendTo(int i, String str, StringBuilder sb) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }
}

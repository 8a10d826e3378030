/*
 * Each helper appends to the given builder and returns the builder's whole content, so earlier
 * text is included and the builder keeps growing. Example: a builder holding "id" passed to
 * appendNumbered(7, "_", sb) returns "id_7".
 */
package unnamed;

public final class StringBuilders {
    public static String appendNumbered(int number, String prefix, StringBuilder sb) {
        sb.append(prefix);
        sb.append(number);
        return sb.toString();
    }

    public static String appendAll(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        return sb.toString();
    }

    public static String appendLast(StringBuilder sb, float value, char end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }
}

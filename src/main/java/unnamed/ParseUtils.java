package unnamed;

import com.bytedance.sdk.openadsdk.core.pq$1;

/**
 * Two static helpers. putPair puts two key/value pairs into the map in order. throwPathError
 * appends " at path " and the path to the caller's builder and always throws PathParseException.
 */
public final class ParseUtils {
    public static void putPair(int firstKey, pq$1 map, String firstValue, int secondKey, String secondValue) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    public static void throwPathError(StringBuilder builder, Object path) {

        builder.append((Object) " at path ");
        builder.append(path);

        final PathParseException p = new PathParseException(builder.toString());
        throw p;
    }
}

/*
 * putPair stores two key-value pairs in a map, and throwRuntime always throws with str followed by
 * obj.
 */
package unnamed;

import java.util.HashMap;

public final class MiscUtils {
    public static void putPair(int a, HashMap hashMap, String str, int b, String s1) {
        hashMap.put(str, a);
        hashMap.put(s1, b);
    }

    public static void throwRuntime(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new RuntimeException(sb.toString());
    }
}

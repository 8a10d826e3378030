/*
 * Collects the lists stored under byte-prefix keys. Entries under the empty key apply to every
 * input, and entries under an input's first five bytes apply when the input has at least five
 * bytes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PrefixLookup {
    public static final ByteSequence emptyPrefix = ByteSequence.copyOf(new byte[0]);
    public final HashMap prefixMap;

    public PrefixLookup(HashMap hashMap) {
        this.prefixMap = hashMap;
    }

    public final Iterable lookupByPrefix(byte[] bArr) {
        ByteSequence emptyKey = emptyPrefix;
        HashMap hashMap = this.prefixMap;
        List list = (List) hashMap.get(emptyKey);
        // Shorter inputs skip the prefix lookup, so the clamp always yields 5 here.
        List list2 = bArr.length >= 5 ? (List) hashMap.get(new ByteSequence(bArr, 5 > bArr.length ? bArr.length : 5)) : null;
        if (list == null && list2 == null) {
            return new ArrayList();
        }
        if (list == null) {
            return list2;
        }
        if (list2 == null) {
            return list;
        }
        // When both lists exist, the prefixed list comes first in the combined iterable.
        return new CombinedIterable(this, list2, list);
    }
}

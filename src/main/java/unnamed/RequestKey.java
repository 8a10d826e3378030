/*
 * Holds a value key copied from a RequestKeyBuilder. equals compares the key and policy with
 * equals and the nullable tag and extras with Objects.equals, so requestKey and policy must be
 * non-null. hashCode combines the same four fields.
 */
package unnamed;

import java.util.Objects;

public final class RequestKey {

    public final KeyData requestKey;
    /**
     * Nullable
     */
    public final TagData optionalTag;
    public final KeyPolicy policy;
    /**
     * Nullable
     */
    public final ExtraData optionalExtras;

    public RequestKey(RequestKeyBuilder builder) {
        this.requestKey = builder.key;
        this.optionalTag = builder.tag;
        this.policy = builder.policy;
        this.optionalExtras = builder.extras;
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RequestKey)) return false;

        RequestKey other = (RequestKey) obj;

        return requestKey.equals(other.requestKey)
                && Objects.equals(optionalTag, other.optionalTag)
                && policy.equals(other.policy)
                && Objects.equals(optionalExtras, other.optionalExtras);
    }

    @Override
    public final int hashCode() {
        // The result is ((961k + t) * 31 + p) * 31 + e, with a null tag or null extras counting as
        // 0; with k = 1 and the rest 0 it is 923521.
        int result = requestKey.hashCode() * 961;
        result = 31 * (result + (optionalTag != null ? optionalTag.hashCode() : 0));
        result = result + policy.hashCode();
        result = 31 * result + (optionalExtras != null ? optionalExtras.hashCode() : 0);
        return result;
    }
}

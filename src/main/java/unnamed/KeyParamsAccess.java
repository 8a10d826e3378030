/*
 * BaseKey subtype backed by a KeyWrapper. From the wrapper's format and prefix type it supplies
 * key content data, the ID requirement, and the output prefix bytes that the prefix type calls
 * for.
 */
package unnamed;

public final class KeyParamsAccess extends BaseKey {
    public final KeyWrapper keyTemplate;

    @Override // unnamed.BaseKey
    public final ContentData newKeyFactory() {
        KeyWrapper keyTemplate = this.keyTemplate;
        return new KeyContentData(keyTemplate.keyFormat, keyTemplate.prefixType);
    }

    @Override // unnamed.BaseKey
    public final Integer getIdRequirement() {
        return this.keyTemplate.idRequirement;
    }

    public KeyParamsAccess(KeyWrapper keyTemplate) {
        super(10);
        this.keyTemplate = keyTemplate;
    }

    public final ByteSequence toOutputPrefix() {
        KeyWrapper keyTemplate = this.keyTemplate;
        PrefixType prefixType = keyTemplate.prefixType;
        Integer num = keyTemplate.idRequirement;
        // NO_PREFIX yields an empty sequence, and both TAG0 variants share one encoding. Any other
        // type goes to FailureHelper.fail, and null is returned only if that call returns.
        if (prefixType != PrefixType.NO_PREFIX) {
            if (prefixType == PrefixType.TAG1_PREFIX) {
                return TagEncoder.encodeIntTag1(num);
            }
            if (prefixType == PrefixType.TAG0_PREFIX || prefixType == PrefixType.TAG0_PREFIX_ALT) {
                return TagEncoder.encodeIntTag0(num);
            }
            FailureHelper.fail("Unknown output prefix type");
            return null;
        }
        return ByteSequence.copyOf(new byte[0]);
    }
}

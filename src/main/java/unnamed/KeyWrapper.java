/*
 * Immutable key serialization record built through create(). create() requires that RAW output
 * prefix keys carry no id requirement and that every other prefix type carries one. When that
 * holds, the name is turned into Bytes by a checked ASCII conversion and stored with the other
 * given values.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class KeyWrapper
implements KeySerialization {

    public final String name;
    public final Bytes keyType;
    public final KeyValue keyFormat;
    public final KeyMaterialType parameters;
    public final OutputPrefixType outputPrefixType;
    public final Integer idRequirement;

    public KeyWrapper(String name, Bytes keyType, KeyValue keyFormat, KeyMaterialType parameters, OutputPrefixType outputPrefixType, Integer idRequirement) {
        this.name = name;
        this.keyType = keyType;
        this.keyFormat = keyFormat;
        this.parameters = parameters;
        this.outputPrefixType = outputPrefixType;
        this.idRequirement = idRequirement;
    }

    public static KeyWrapper create(String name, KeyValue keyFormat, KeyMaterialType parameters, OutputPrefixType outputPrefixType, Integer idRequirement) throws GeneralSecurityException {
        if (outputPrefixType == OutputPrefixType.RAW) {
            if (idRequirement != null) {
                // The error is raised through SecurityErrors.fail; the return null only runs if
                // that call returns normally.
                SecurityErrors.fail("Keys with output prefix type raw should not have an id requirement.");
                return null;
            }
        } else if (idRequirement == null) {
            SecurityErrors.fail("Keys with output prefix type different from raw should have an id requirement.");
            return null;
        }
        // The name is converted after the prefix check, so a wrong prefix and id pairing is
        // reported before any problem with the name.
        Bytes keyType = AsciiKeys.fromAsciiStringChecked(name);
        return new KeyWrapper(name, keyType, keyFormat, parameters, outputPrefixType, idRequirement);
    }
}

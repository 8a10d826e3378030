/*
 * Base for factories that build a crypto primitive of one fixed class from key data. Subclasses
 * implement createPrimitive and may reject keys with GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class PrimitiveFactory {
    public final Class primitiveClass;

    public PrimitiveFactory(Class primitiveClass) {
        this.primitiveClass = primitiveClass;
    }

    public abstract CryptoPrimitive createPrimitive(ContentData keyData) throws GeneralSecurityException;
}

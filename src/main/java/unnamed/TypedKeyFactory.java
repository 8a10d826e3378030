/*
 * Base for factories that turn a KeyMessage into an object of primitiveClass, recording the key
 * and primitive classes. Subclasses implement createPrimitive, which may throw
 * GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class TypedKeyFactory {
    public final Class primitiveClass;
    public final Class keyClass;

    public TypedKeyFactory(Class keyClass, Class primitiveClass) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
    }

    public abstract Object createPrimitive(KeyMessage key) throws GeneralSecurityException;
}

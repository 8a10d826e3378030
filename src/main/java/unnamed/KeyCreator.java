/*
 * Contract for building a Primitive from ContentData, with failure reported through
 * GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeyCreator
{
    Primitive createPrimitive(final ContentData data) throws GeneralSecurityException;
}

/*
 * Builds an AES-CMAC operation from a key's raw bytes. When Conscrypt can supply the algorithm, it
 * pairs a Conscrypt signer with a pure Java one; otherwise it returns the Java one alone.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Mac;

public final class AesCmacFactory implements CipherOperation {
    // Prefers the Conscrypt AES-CMAC, falling back to the plain Java implementation.
    public static CipherOperation create(AesCmacKey key) {
        JavaAesCmac fallback = new JavaAesCmac(((KeyBytes) key.keyMaterial.secret).toByteArray());
        try {
            Provider provider = SecurityProviders.conscrypt();
            if (provider == null) {
                throw new GeneralSecurityException("Conscrypt not available");
            }
            // Only probes that the provider offers the algorithm; the returned Mac is discarded,
            // and a failure here falls into the catch.
            Mac.getInstance("AESCMAC", provider);
            return new CmacWithFallback(fallback, new AesCmacSigner(((KeyBytes) key.keyMaterial.secret).toByteArray(), provider));
        } catch (GeneralSecurityException unused) {
            return fallback;
        }
    }
}

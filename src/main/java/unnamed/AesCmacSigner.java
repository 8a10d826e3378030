/*
 * Computes AES-CMAC tags with the given provider, truncated to a requested length of at most 16
 * bytes.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AesCmacSigner implements CipherOperation {
    public final SecretKeySpec key;
    public final Provider provider;

    public AesCmacSigner(byte[] keyBytes, Provider provider) {
        // The key and provider are set only when FipsStatus allows it; otherwise construction ends
        // in failure.
        if (FipsStatus.isAllowed(1)) {
          key = new SecretKeySpec(keyBytes, "AES");
          this.provider = provider;
          return;
        }
        FipsErrors.fail("Cannot use AES-CMAC in FIPS-mode, as BoringCrypto module is not available");
        throw null;
    }

    @Override
    public final byte[] doCipher(int outputLength, byte[] data)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        if (outputLength > 16) {
            throw new InvalidAlgorithmParameterException("outputLength must not be larger than 16");
        }
        Mac mac = Mac.getInstance("AESCMAC", provider);
        mac.init(key);
        byte[] tag = mac.doFinal(data);
        // CMAC over AES yields a 16-byte tag. A shorter outputLength keeps the leading bytes, so 8
        // returns bytes 0 to 7, and a negative length makes Arrays.copyOf throw.
        return outputLength == tag.length ? tag : Arrays.copyOf(tag, outputLength);
    }
}

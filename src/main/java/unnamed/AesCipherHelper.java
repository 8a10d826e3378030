/*
 * Decrypts a text payload that TextDecoder turns into bytes laid out as a 16-byte IV followed by
 * AES-CBC cipher text with PKCS5 padding. One Cipher is created lazily and shared by all calls.
 * instanceLock guards its creation, while cipherLock keeps init and doFinal of a single decryption
 * together so that another thread cannot reinitialise the cipher between them. Any cryptographic
 * or argument failure is rethrown as DecryptionException.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipherHelper {
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
    public static Cipher cipher = null;
    public static final Object cipherLock = new Object();
    public static final Object instanceLock = new Object();

    public static byte[] decrypt(String data, byte[] key) throws DecryptionException {
        byte[] iv = null;
        try {
            byte[] encrypted = TextDecoder.decode(data, false);
            // Sixteen bytes or fewer leave no cipher text after the IV, so they are rejected. For
            // example, 32 decoded bytes give a 16-byte IV and 16 bytes of cipher text.
            if (encrypted.length <= 16) {
                throw new DecryptionException();
            }
            // the first 16 bytes hold the IV, the rest is the cipher text
            ByteBuffer byteBuffer = ByteBuffer.allocate(encrypted.length);
            byteBuffer.put(encrypted);
            ((Buffer) byteBuffer).flip();
            iv = new byte[16];
            encrypted = new byte[(encrypted.length - 16)];
            byteBuffer.get(iv);
            byteBuffer.get(encrypted);
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            synchronized (cipherLock) {
                // Mode 2 is Cipher.DECRYPT_MODE. The cipher is re-initialised on every call with
                // this call's key and IV.
                getCipher().init(2, skeySpec, new IvParameterSpec(iv));
                // The key variable is reused to carry the plaintext out of the synchronized block.
                key = getCipher().doFinal(encrypted);
            }
            return key;
        } catch (NoSuchAlgorithmException | InvalidKeyException | IllegalBlockSizeException | NoSuchPaddingException | BadPaddingException | InvalidAlgorithmParameterException | IllegalArgumentException e) {
            throw new DecryptionException(e);
        }
    }

    /**
     * Creates the shared cipher on first use under instanceLock, so concurrent first calls end up
     * holding the same instance.
     */
    public static final Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher;
        synchronized (instanceLock) {
            cipher = AesCipherHelper.cipher;
            if (cipher == null) {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                AesCipherHelper.cipher = cipher;
            }
        }
        return cipher;
    }
}

/*
 * Holds key material: the parameters, a modulus, the key bytes and an optional key size.
 */
package unnamed;

import java.math.BigInteger;

public final class BigIntKeyParams extends ContentOwner {
    public final KeyParameters paramsHolder;
    public final BigInteger modulus;
    public final ByteSequence keyBytes;
    public final Integer keySize;

    public BigIntKeyParams(final KeyParameters paramsHolder, final BigInteger modulus, final ByteSequence keyBytes, final Integer keySize) {
        super();
        this.paramsHolder = paramsHolder;
        this.modulus = modulus;
        this.keyBytes = keyBytes;
        this.keySize = keySize;
    }

    /**
     * The stored KeyParameters object is handed out as the content parameters, unchanged.
     */
    @Override
    public final ContentData getParameters() {
        return this.paramsHolder;
    }

    @Override
    public final Integer getKeySize() {
        return this.keySize;
    }

    @Override
    public final ByteSequence getKeyBytes() {
        return this.keyBytes;
    }
}

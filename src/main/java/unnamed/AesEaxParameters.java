/*
 * Value object that describes an AES-EAX configuration by key size, IV size and output-prefix
 * variant, and builds equality, hashing and a readable description from those three fields; the
 * tag size is fixed at 16 bytes.
 */
package unnamed;

import java.util.Objects;

/** Parameters for AES-EAX keys. All instances of this class are immutable. */
public final class AesEaxParameters extends AeadParams {
  public final int keySize;
  public final int ivSize;
  public final AesEaxVariant variant;

  public AesEaxParameters(int keySize, int ivSize, AesEaxVariant variant) {
    this.keySize = keySize;
    this.ivSize = ivSize;
    this.variant = variant;
  }

  @Override
  public final boolean hasOutputPrefix() {
    // Every variant except NO_PREFIX counts as adding an output prefix.
    return variant != AesEaxVariant.NO_PREFIX;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof AesEaxParameters)) {
      return false;
    }
    AesEaxParameters that = (AesEaxParameters) o;
    return that.keySize == keySize
        && that.ivSize == ivSize
        && that.variant == variant;
  }

  @Override
  public final int hashCode() {
    // The class and the fixed 16-byte tag are constants in the hash, so objects that are equal
    // under equals still hash alike.
    return Objects.hash(
        AesEaxParameters.class, keySize, ivSize, 16, variant);
  }

  @Override
  public final String toString() {
    return "AesEax Parameters (variant: "
        + variant
        + ", "
        + ivSize
        + "-byte IV, 16-byte tag, and "
        + keySize
        + "-byte key)";
  }
}

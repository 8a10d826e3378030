/*
 * Serializes an AES-GCM key into a KeyWrapper. It copies the raw key bytes into a j3h message
 * built through a builder, encodes that message to bytes, and tags the result with the AES-GCM
 * type URL and values read from the key.
 */
package unnamed

import java.security.GeneralSecurityException

object AesGcmKeySerializer : iyg {
    @JvmField
    val lambdaMinus1896936290 = rw1(-1896936290, false, uy1())

    @Throws(GeneralSecurityException::class)
    override fun serializeKey(key: adc): KeyWrapper {
        // A key that is not an aug fails here with ClassCastException, not
        // GeneralSecurityException.
        val aesGcmKey = key as aug
        val builder = j3h.F()
        val keyBytes = (aesGcmKey.c.a as vbh).b()
        val keyValue = pdh.u(0, keyBytes.size, keyBytes)
        builder.k()
        (builder.b as j3h).H(keyValue)
        val v3 = (builder.l() as j3h).b()
        val hmm = KeyWrapper.a(
            "type.googleapis.com/google.crypto.tink.AesGcmKey",
            v3,
            tsg.d,
            mwg.a(aesGcmKey.b.b),
            aesGcmKey.e,
        )
        return hmm
    }
}

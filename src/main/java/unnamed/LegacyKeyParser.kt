/*
 * Parses serialized key wrappers into key objects, choosing the format by the kind passed at
 * construction. Kind 8 reads a KMS AEAD key, and every other kind reads an RSA SSA PKCS1 private
 * key by assembling parameters, then a public key, then the private key. Both paths reject
 * non-zero versions. The companion holds shared instances and unrelated static helpers for
 * geometry, formatting and code stepping.
 */
package unnamed

import java.math.BigInteger
import java.security.GeneralSecurityException

class LegacyKeyParser(@JvmField val kind: Int) : lbe, fyg {

    /**
     * Any message that is not a qce fails with ClassCastException.
     */
    override fun clearMessage(msg: Any) {
        (msg as qce).zzb()
    }

    @Throws(GeneralSecurityException::class)
    override fun parseKey(keyProto: KeyWrapper): adc? {
        // Only 8 selects the KMS branch; kinds 2, 6 and 9 from the companion all reach the RSA
        // branch below.
        when (kind) {
            8 -> {
                return if (keyProto.a == "type.googleapis.com/google.crypto.tink.KmsAeadKey") {
                    try {
                        val parsedKmsAeadKey = l5h.E(keyProto.c, beh.c)
                        // Keys with any version other than 0 are refused before their fields are
                        // read.
                        if (parsedKmsAeadKey.C() != 0) {
                            throw GeneralSecurityException(
                                "KmsAeadKey are only accepted with version 0, got ${parsedKmsAeadKey.toString()}"
                            )
                        }
                        ivg(
                            parsedKmsAeadKey.D().C(),
                            when (keyProto.e) {
                                usg.d -> hvg.c
                                usg.f -> hvg.d
                                else -> throw GeneralSecurityException(
                                    "Unable to parse OutputPrefixType: " + (keyProto.e.b as String)
                                )
                            })
                            .let { gvg.A(it, keyProto.f) }
                    } catch (e: lfh) {
                        // In this branch a parse failure is rethrown with its cause, whereas the
                        // RSA branch logs and returns null.
                        throw GeneralSecurityException("Parsing KmsAeadKey failed: ", e)
                    }
                } else {
                    // A mismatched type URL is reported through ex0.c and yields null instead of
                    // an exception.
                    ex0.c("Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseKey")
                    null
                }
            }

            else -> {
                val typeUrl = keyProto.a
                if (typeUrl == "type.googleapis.com/google.crypto.tink.RsaSsaPkcs1PrivateKey") {
                    return try {
                        val parsedRsaSsaPkcs1PrivateKey = y5h.K(keyProto.c, beh.c)
                        if (parsedRsaSsaPkcs1PrivateKey.C() != 0) {
                            throw GeneralSecurityException("Only version 0 keys are accepted")
                        }
                        val parsedRsaSsaPkcs1PublicKey = parsedRsaSsaPkcs1PrivateKey.D()
                        // The embedded public key is version-checked separately, so a version 0
                        // private key holding a non-zero public key is still refused.
                        if (parsedRsaSsaPkcs1PublicKey.C() != 0) {
                            throw GeneralSecurityException("Only version 0 keys are accepted")
                        }
                        // Signum 1 reads the bytes as an unsigned magnitude: bytes 0x00 0x80 give
                        // 128, and 0x80 alone also gives 128 rather than -128.
                        val modulus = BigInteger(1, parsedRsaSsaPkcs1PublicKey.E().b())
                        // The key size comes from the modulus value, not the byte count, so a
                        // leading zero pad byte does not change it.
                        val keySizeInBits = modulus.bitLength()
                        val publicExponent =
                            BigInteger(1, parsedRsaSsaPkcs1PublicKey.F().b())
                        val hashType =
                            m9h.g.b(parsedRsaSsaPkcs1PublicKey.D().C()) as b8h?
                        val publicKeyParameters = a8h().apply {
                            this.c = hashType
                            this.b = publicExponent
                            a(keySizeInBits)
                            d = m9h.b(keyProto.e)
                        }.b()
                        val publicKey = f8h().apply {
                            a = publicKeyParameters
                            b = modulus
                            c = keyProto.f
                        }.a()
                        qy2().apply {
                            a = publicKey
                            c = m9h.d(parsedRsaSsaPkcs1PrivateKey.F())
                            d = m9h.d(parsedRsaSsaPkcs1PrivateKey.G())
                            b = m9h.d(parsedRsaSsaPkcs1PrivateKey.E())
                            e = m9h.d(parsedRsaSsaPkcs1PrivateKey.H())
                            f = m9h.d(parsedRsaSsaPkcs1PrivateKey.I())
                            g = m9h.d(parsedRsaSsaPkcs1PrivateKey.J())
                        }.d()
                    } catch (e: lfh) {
                        // Malformed input and invalid field values are both logged and turned into
                        // null rather than thrown.
                        f9b.b("Parsing RsaSsaPkcs1PrivateKey failed")
                        null
                    } catch (e: IllegalArgumentException) {
                        f9b.b("Parsing RsaSsaPkcs1PrivateKey failed")
                        null
                    }
                } else {
                    ex0.c(
                        "Wrong type URL in call to RsaSsaPkcs1ProtoSerialization.parsePrivateKey: $typeUrl")
                    return null
                }
            }
        }
    }

    companion object {
        @JvmField
        val lambdaMinus1948112820 = rw1(-1948112820, false, qx1())

        @JvmField
        val lambda404676011 = rw1(404676011, false, rx1())

        @JvmField
        val lambdaMinus1537502454 = rw1(-1537502454, false, sx1())

        @JvmField
        val lambda815286377 = rw1(815286377, false, tx1())

        @JvmField
        val lambdaMinus1126892088 = rw1(-1126892088, false, ux1())

        @JvmField
        val noOwner = on9("NO_OWNER", 0)

        /**
         * Shared parser instances, one per supported kind.
         */
        @JvmField
        val kind2 = LegacyKeyParser(2)

        @JvmField
        val kind6 = LegacyKeyParser(6)

        @JvmField
        val kind8 = LegacyKeyParser(8)

        @JvmField
        val kind9 = LegacyKeyParser(9)

        @JvmStatic
        fun areEqual(a: Long, b: Long): Boolean = a == b

        /**
         * True when h_2 is set on the node and either I() is null, or its h_2 is null, or G.b is
         * set.
         */
        @JvmStatic
        fun isLayoutRoot(layoutNode: androidx.compose.ui.node.e): Boolean =
            layoutNode.h_2 != null && (layoutNode.I()?.h_2 == null || layoutNode.G.b)

        // Even-odd ray casting: toggles on every polygon edge crossed by a ray from the point
        @JvmStatic
        fun containsPoint(polygon: List<wf7>, x: Float, y: Float): Boolean {
            // Starting j at the last index makes the first edge tested the closing edge from the
            // last vertex to the first; an empty list never toggles and returns false.
            var j = polygon.lastIndex
            var inside = false
            for (i in polygon.indices) {
                // The strict comparisons skip horizontal edges, so the division always has a
                // non-zero denominator. For the square (0,0),(1,0),(1,1),(0,1) and the point
                // (0.5,0.5), only the right edge crosses at x = 1, so the result is true.
                if (polygon[i].y > y != polygon[j].y > y &&
                    x < (polygon[j].x - polygon[i].x) * (y - polygon[i].y) /
                            (polygon[j].y - polygon[i].y) + polygon[i].x
                )
                    inside = !inside
                j = i
            }
            return inside
        }

        @JvmStatic
        fun cornerRadiusToString(radius: Long): String {
            return when {
                Float.fromBits((radius shr 32).toInt()) == Float.fromBits((radius and 0xFFFFFFFFL).toInt()) ->
                    "CornerRadius.circular(${zmf.c(Float.fromBits((radius shr 32).toInt()))})"
                else -> "CornerRadius.elliptical(${zmf.c(Float.fromBits((radius shr 32).toInt()))}, " +
                        "${zmf.c(Float.fromBits((radius and 0xFFFFFFFFL).toInt()))})"
            }
        }

        @JvmStatic
        fun nextCode(extraCharDecimalCode: Int): Int {
            // Values 0 to 12 step up by one and everything else maps to 0, so 12 gives 13, while
            // 13 and any negative input give 0.
            return when (extraCharDecimalCode) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                6 -> 7
                7 -> 8
                8 -> 9
                9 -> 10
                10 -> 11
                11 -> 12
                12 -> 13
                else -> 0
            }
        }
    }
}

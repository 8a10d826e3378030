/*
 * Combines separate tools that share no state. parseKey turns a serialized key record with the
 * XChaCha20Poly1305Key type URL into a key object through s6h, jxg and yvg, and createValue
 * returns a new bqh. The companion adds 2D segment intersection, intersection of a segment with a
 * plane built from a screen ray, a binary search over an ml8 table, and verbose and warning
 * logging under the InstallReferrerClient tag.
 */
package unnamed

import android.util.Log
import java.security.GeneralSecurityException

class XChaCha20Poly1305ProtoSerialization : fyg, gig {
    /**
     * A wrong type URL or a failed parse yields null after a message; a key version other than 0
     * throws GeneralSecurityException out of this method, since only lfh is caught.
     */
    @Throws(GeneralSecurityException::class)
    override fun parseKey(keyWrapper: a0h): adc? {
        jxg.a
        if (keyWrapper.a != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
            ex0.c("Wrong type URL in call to XChaCha20Poly1305ProtoSerialization.parseKey")
            return null
        }
        return try {
            val keyData = keyWrapper.c
            beh.b
            ddh.a
            val protoKey = s6h.E(keyData, beh.c)
            if (protoKey.C() != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            // jxg.b derives the variant from field e, and field f goes unchanged to yvg.A with the
            // wrapped key bytes.
            val variant = jxg.b(keyWrapper.e)
            val keyBytes = protoKey.D().b()
            yvg.A(variant, mve(vbh.a(keyBytes)), keyWrapper.f)
        } catch (parseError: lfh) {
            f9b.b("Parsing XChaCha20Poly1305Key failed")
            null
        }
    }

    override fun createValue(): Any = bqh()

    companion object {
        val instanceOne = XChaCha20Poly1305ProtoSerialization()
        val instanceTwo = XChaCha20Poly1305ProtoSerialization()

        // Tests whether segment cmas[0] to cmas[1] crosses segment ahs[0].point to ahs[1].point.
        // The first becomes a line n·p + c = 0 with unit normal n; the parameter t where the
        // second segment meets it must lie in 0 to 1, and the hit must fall between the first
        // segment's ends. Example: (0,0)-(2,0) against (1,-1)-(1,1) gives t = 0.5 and returns
        // (1,0).
        fun intersectLines(cmas: Array<Vec2>, ahs: Array<Segment>): Vec2? {
            val element = cmas[0]
            val element2 = cmas[1]
            val x0 = ahs[0].point
            val element3 = ahs[1].point
            val minus = element2.minus(element)
            val magnitude = minus.perpendicular().normalized()
            val dot = -magnitude.dot(element)
            val minus2 = element3.minus(x0)
            // Near-parallel segments, whose dot with the normal is below 0.017452406 in magnitude,
            // give null, which also keeps the division below away from zero.
            if (Math.abs(magnitude.dot(minus2.normalized())) < 0.017452406f) {
                return null
            }
            val dot2 = (-dot - magnitude.dot(x0)) / magnitude.dot(minus2)
            if (dot2 < 0.0f || dot2 > 1.0f) {
                return null
            }
            val plus = x0.plus(minus2.times(dot2))
            val minus3 = plus.minus(element)
            // A negative projection puts the hit before cmas[0]; a distance beyond the segment
            // length puts it past cmas[1].
            if (minus3.dot(minus) < 0.0f || minus3.length() > minus.length()) {
                return null
            }
            return plus
        }

        // Returns null for a null point. Otherwise casts a ray from the screen point using
        // ArMeasureShape's screen size and view-projection matrix, builds a normal from the ray
        // origin and both endpoints, combines it with the ray direction through setCross, and
        // intersects the start-to-end segment with the plane through the ray origin that has this
        // normal.
        fun intersectPlane(pt: Vec2?, start: Vector3, end: Vector3): Vector3? {
            if (pt != null) {
                val screenPointToRay = FlagProvider.screenPointToRay(
                    pt.x,
                    pt.y,
                    ArMeasureShape.screenWidth,
                    ArMeasureShape.screenHeight,
                    ArMeasureShape.viewProjectionMatrix
                )
                val origin = screenPointToRay.origin
                val normal = origin.subtract(start).cross(origin.subtract(end))
                normal.normalize()
                normal.setCross(normal, screenPointToRay.direction)
                val subtract = end.subtract(start)
                Vector3()
                Vector3()
                val startCopy = Vector3(start)
                val segment = Vector3(subtract)
                if (!(Math.abs(segment.normalized().dot(normal)) < 0.01745f)) {
                    // Solves normal·(start + t·segment) = normal·origin for t; t from -0.01 to
                    // 1.01 is accepted, so hits just past either endpoint still count.
                    val dot =
                        (-(-normal.dot(origin)) - startCopy.dot(normal)) / segment.dot(normal)
                    if (!(dot < -0.01f) && !(dot > 1.01f)) {
                        return startCopy.add(segment.scaled(dot))
                    }
                }
            }
            return null
        }

        // Binary search for i + 1 in table.values, which must be sorted ascending, over indices 0
        // to entries.size - 1. A match returns its index; otherwise mid becomes -low - 1 and inv
        // turns it back into low, the insertion point. With values [2, 5, 9], i = 4 gives 1 and i
        // = 5 gives 2.
        fun binarySearchIndex(table: ml8, i: Int): Int {
            val f = table.values
            val target = i + 1
            var high = table.entries.size - 1
            var low = 0
            var mid: Int
            while (true) {
                if (low > high) {
                    mid = -low - 1
                    break
                }
                // ushr binds looser than +, so this is (low + high) ushr 1, which stays correct
                // even when the sum overflows into the sign bit.
                mid = low + high ushr 1
                val value = f[mid]
                if (value < target) {
                    low = mid + 1
                    continue
                }
                if (value <= target) {
                    break
                }
                high = mid - 1
            }
            return if (mid >= 0) mid else mid.inv()
        }

        fun logInfo(s: String) {
            // 2 is Log.VERBOSE and 5 below is Log.WARN; messages are dropped unless that level is
            // enabled for the tag.
            if (Log.isLoggable("InstallReferrerClient", 2)) {
                Log.v("InstallReferrerClient", s)
            }
        }

        fun logWarning(s: String) {
            if (Log.isLoggable("InstallReferrerClient", 5)) {
                Log.w("InstallReferrerClient", s)
            }
        }
    }
}

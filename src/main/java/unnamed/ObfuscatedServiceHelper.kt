/*
 * Static helpers parse keyframe lists from JSON readers into animatable colors, floats, gradients,
 * integers and points. They also round float rects, throw a saved-state error and compute a
 * Poly1305 MAC. The keyframe builders differ in value parser and scale factor, and the gradient
 * builder also aligns stop positions. The MAC reads key and input through readLittleEndianInt and
 * writes its tag through writeLittleEndianInt. The object also implements binder conversion, a
 * flag-backed version, a result callback and an executor factory.
 */
package unnamed

import android.os.IBinder
import java.util.Arrays
import java.util.concurrent.Executors

object ObfuscatedServiceHelper : BinderConverter, FlagValueSource, ResultCallback, EventSink, ExecutorProvider {

    @JvmStatic
    fun throwMissingSavedState(key: String) {
        throw IllegalArgumentException("No valid saved state was found for the key '" + key + "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly.")
    }

    @JvmStatic
    fun createGroupA(reader: JsonValueReader, composition: Composition): AnimatableColor {
        return AnimatableColor(KeyframeListParser.parse(reader, composition, 1.0f, ColorValueParser.INSTANCE, false), 1)
    }

    @JvmStatic
    fun createGroupB(reader: JsonStreamReader, composition: Composition, scaled: Boolean): AnimatableFloat {
        // scaled picks DisplayUtils.dpScale() instead of 1.0f as the scale factor handed to
        // KeyframeListParser.parse.
        return AnimatableFloat(
            KeyframeListParser.parse(reader, composition, if (scaled) DisplayUtils.dpScale() else 1.0f, FloatValueParser.INSTANCE, false),
            1
        )
    }

    // Keyframes whose start and end gradients differ in stop count get the sorted union of both position sets.
    @JvmStatic
    fun createMergedPaths(reader: JsonValueReader, composition: Composition, pointCount: Int): AnimatableGradient {
        val parser = GradientColorParser()
        // The parser is configured with pointCount before any keyframe is read.
        parser.pointCount = pointCount
        val keyframes = KeyframeListParser.parse(reader, composition, 1.0f, parser, false)
        for (i in 0 until keyframes.size) {
            var keyframe = keyframes[i]
            val start = keyframe.startValue
            val end = keyframe.endValue
            // Keyframes that lack either value, or whose two ends have equal stop counts, are
            // written back unchanged.
            if (start != null && end != null) {
                val startPositions = start.positions
                val length = startPositions.size
                val endPositions = end.positions
                if (length != endPositions.size) {
                    val totalSize = startPositions.size + endPositions.size
                    val merged = FloatArray(totalSize)
                    System.arraycopy(startPositions, 0, merged, 0, startPositions.size)
                    System.arraycopy(endPositions, 0, merged, startPositions.size, endPositions.size)
                    // Sorting brings duplicates together so one pass can drop them; e.g. start [0,
                    // 0.5, 1] and end [0, 1] give [0, 0, 0.5, 1, 1], which compacts to [0, 0.5,
                    // 1].
                    Arrays.sort(merged)
                    // NaN is unequal to every value, so the first element is always kept;
                    // compaction can write in place because count never passes j.
                    var last = Float.NaN
                    var count = 0
                    for (j in 0 until totalSize) {
                        val value = merged[j]
                        if (value != last) {
                            merged[count] = value
                            count++
                            last = merged[j]
                        }
                    }
                    val positions = Arrays.copyOfRange(merged, 0, count)
                    // Both ends receive the same position array, so their stop counts match.
                    val mergedStart = start.copyWithPositions(positions)
                    val mergedEnd = end.copyWithPositions(positions)
                    keyframe = Keyframe(mergedStart, mergedEnd)
                }
            }
            // The list is updated in place, so it must be mutable.
            keyframes[i] = keyframe
        }
        return AnimatableGradient(keyframes, 1)
    }

    @JvmStatic
    fun createGroupC(reader: JsonStreamReader, composition: Composition): AnimatableInteger {
        return AnimatableInteger(KeyframeListParser.parse(reader, composition, 1.0f, IntegerValueParser.INSTANCE, false), 1)
    }

    @JvmStatic
    fun createGroupD(reader: JsonValueReader, composition: Composition): AnimatablePoint {
        return AnimatablePoint(KeyframeListParser.parse(reader, composition, DisplayUtils.dpScale(), PointValueParser.INSTANCE, true), 1)
    }

    @JvmStatic
    fun toRoundedRect(rect: FloatRect): IntRect {
        // Each edge rounds on its own with Math.round, which rounds halves up, e.g. left 1.5
        // becomes 2 and top -1.5 becomes -1.
        return IntRect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom))
    }

    // Poly1305 MAC: bytes 0-15 of the key are the clamped multiplier, bytes 16-31 the final addend.
    @JvmStatic
    fun computeMac(key: ByteArray, input: ByteArray): ByteArray {
        // r is split into five 26-bit limbs; each mask applies the clamp on top of the 26-bit
        // extraction, and r4 is only 20 bits wide.
        val r0 = readLittleEndianInt(0, key) and 0x3ffffffL
        val r1 = (readLittleEndianInt(3, key) shr 2) and 0x3ffff03L
        val r2 = (readLittleEndianInt(6, key) shr 4) and 0x3ffc0ffL
        val r3 = (readLittleEndianInt(9, key) shr 6) and 0x3f03fffL
        val r4 = (readLittleEndianInt(12, key) shr 8) and 0xfffffL
        // Holds 16 message bytes plus one byte for the padding 1.
        val block = ByteArray(17)
        var h2 = 0L
        var h1 = 0L
        var h3 = 0L
        var h4 = 0L
        var h0 = 0L
        var i = 0
        while (true) {
            val length = input.size
            if (i >= length) {
                break
            }
            // The last block may hold fewer than 16 bytes; an empty input skips the loop, leaving
            // h at zero, so the tag is key bytes 16-31.
            var size = Math.min(16, length - i)
            System.arraycopy(input, i, block, 0, size)
            // A full block puts the 1 in block[16]; a shorter one places it right after the data
            // and zeroes the rest, which clears bytes from the previous block and block[16].
            block[size] = 1
            if (size != 16) {
                size++
                Arrays.fill(block, size, 17, 0.toByte())
            }
            // Multiplying by 5 folds limb products above 2^130 back down, since 2^130 ≡ 5 modulo
            // 2^130 - 5.
            val s4 = r4 * 5L
            val s3 = r3 * 5L
            val s2 = r2 * 5L
            val m0 = h0 + (readLittleEndianInt(0, block) and 0x3ffffffL)
            val m1 = h1 + ((readLittleEndianInt(3, block) shr 2) and 0x3ffffffL)
            val m2 = h2 + ((readLittleEndianInt(6, block) shr 4) and 0x3ffffffL)
            val m3 = h3 + ((readLittleEndianInt(9, block) shr 6) and 0x3ffffffL)
            // block[16] shifted by 24 within limb 4 lands at bit 104 + 24 = 128.
            val m4 = h4 + (((readLittleEndianInt(12, block) shr 8) and 0x3ffffffL) or (block[16].toInt() shl 24).toLong())
            // d0 to d4 are the limbs of (h + m) * r, and each adds the carry above bit 26 from the
            // limb before it.
            val d0 = r1 * 5L * m4 + (m3 * s2 + (m2 * s3 + (m1 * s4 + m0 * r0)))
            val d1 = s2 * m4 + (m3 * s3 + (m2 * s4 + (m0 * r1 + m1 * r0))) + (d0 shr 26)
            val d2 = s3 * m4 + (m3 * s4 + (m0 * r2 + m1 * r1 + m2 * r0)) + (d1 shr 26)
            val d3 = m4 * s4 + (m0 * r3 + m1 * r2 + m2 * r1 + m3 * r0) + (d2 shr 26)
            val d4 = m0 * r4 + m1 * r3 + m2 * r2 + m3 * r1 + m4 * r0 + (d3 shr 26)
            // The carry out of limb 4 wraps into limb 0 multiplied by 5.
            val carry = (d4 shr 26) * 5L + (d0 and 0x3ffffffL)
            h1 = (d1 and 0x3ffffffL) + (carry shr 26)
            i += 16
            h2 = d2 and 0x3ffffffL
            h3 = d3 and 0x3ffffffL
            h4 = d4 and 0x3ffffffL
            h0 = carry and 0x3ffffffL
        }
        // After the loop, carries are propagated until every limb fits in 26 bits.
        val a2 = h2 + (h1 shr 26)
        val b2 = a2 and 0x3ffffffL
        val a3 = h3 + (a2 shr 26)
        val b3 = a3 and 0x3ffffffL
        val a4 = h4 + (a3 shr 26)
        val b4 = a4 and 0x3ffffffL
        val a0 = (a4 shr 26) * 5L + h0
        val b0 = a0 and 0x3ffffffL
        // g = h + 5 - 2^130, where -67108864 is -2^26 applied at limb 4.
        val g0 = b0 + 5L
        val b1 = (h1 and 0x3ffffffL) + (a0 shr 26)
        val g1 = b1 + (g0 shr 26)
        val g2 = b2 + (g1 shr 26)
        val g3 = b3 + (g2 shr 26)
        val g4 = b4 + (g3 shr 26) + -67108864L
        // The sign of g4 gives an all-ones mask when h is below 2^130 - 5, which selects h without
        // branching; otherwise g is chosen.
        val mask = g4 shr 63
        val notMask = mask.inv()
        val f1 = (b1 and mask) or (g1 and 0x3ffffffL and notMask)
        val f2 = (b2 and mask) or (g2 and 0x3ffffffL and notMask)
        val f3 = (b3 and mask) or (g3 and 0x3ffffffL and notMask)
        // The reduced value is repacked into four 32-bit words and key bytes 16-31 are added.
        // Carries pass from word to word below, and the top carry is dropped, giving addition
        // modulo 2^128.
        val out0 = readLittleEndianInt(16, key) + (((g0 and 0x3ffffffL and notMask) or (b0 and mask) or (f1 shl 26)) and 0xffffffffL)
        val out1 = readLittleEndianInt(20, key) + (((f1 shr 6) or (f2 shl 20)) and 0xffffffffL)
        val out2 = readLittleEndianInt(24, key) + (((f3 shl 14) or (f2 shr 12)) and 0xffffffffL)
        val out3 = readLittleEndianInt(28, key) + (((f3 shr 18) or (((b4 and mask) or (g4 and notMask)) shl 8)) and 0xffffffffL)
        val mac = ByteArray(16)
        writeLittleEndianInt(mac, out0 and 0xffffffffL, 0)
        val sum1 = out1 + (out0 shr 32)
        writeLittleEndianInt(mac, sum1 and 0xffffffffL, 4)
        val sum2 = out2 + (sum1 shr 32)
        writeLittleEndianInt(mac, sum2 and 0xffffffffL, 8)
        writeLittleEndianInt(mac, (out3 + (sum2 shr 32)) and 0xffffffffL, 12)
        return mac
    }

    @JvmStatic
    fun readLittleEndianInt(offset: Int, source: ByteArray): Long {
        val b0 = source[offset].toInt() and 0xff
        val b1 = source[offset + 1].toInt() and 0xff
        val b2 = source[offset + 2].toInt() and 0xff
        // Each byte is masked to 0-255 before shifting, and the final mask keeps the result
        // unsigned, e.g. bytes 01 02 03 04 give 0x04030201; offset + 3 must lie inside source.
        return (((source[offset + 3].toInt() and 0xff) shl 24) or ((b1 shl 8) or b0 or (b2 shl 16))).toLong() and 0xffffffffL
    }

    @JvmStatic
    fun writeLittleEndianInt(destination: ByteArray, value: Long, offset: Int) {
        var remaining = value
        for (j in 0 until 4) {
            destination[offset + j] = (0xffL and remaining).toInt().toByte()
            remaining = remaining shr 8
        }
    }

    /**
     * Returns null for a null binder, the in-process HsdpService when the binder exposes one for
     * the descriptor, and otherwise an HsdpServiceProxy wrapping the binder.
     */
    override fun asInterface(binder: IBinder?): Any? {
        val version = HsdpServiceStub.version
        if (binder == null) {
            return null
        }
        val local = binder.queryLocalInterface("com.google.android.play.core.hsdp.protocol.IHsdpService")
        if (local is HsdpService) {
            return local
        }
        return HsdpServiceProxy(binder, "com.google.android.play.core.hsdp.protocol.IHsdpService")
    }

    override fun getVersion(): Any {
        val flags = FlagRegistry.all
        // toInt keeps only the low 32 bits of the long read from the supplier.
        return FlagHolder.supplier.get().readLong().toInt()
    }

    override fun onResult(result: Any?) {
        val event = result as Event2?
    }

    override fun createExecutor(): Any {
        // Each call creates a new single-thread executor whose thread comes from
        // WorkerThreadFactory.
        val service = Executors.newSingleThreadExecutor(WorkerThreadFactory())
        return service
    }
}

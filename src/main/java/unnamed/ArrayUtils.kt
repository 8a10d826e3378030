/*
 * Gathers static helpers that keep no state, so their call order does not matter. They cover array
 * range copies and fills built on System.arraycopy and java.util.Arrays, byte concatenation,
 * boxing, a bounds check run before range copies, drawable loading through e58, and a set of hzc
 * constants that differ only in their key string. The class itself implements lbe and x2d by
 * reading a value from kyb.b and by calling L on a vae.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import java.util.Arrays

open class ArrayUtils : lbe, x2d {
    /**
     * Reads zzw() from the object that kyb.b currently holds and converts it with toInt.
     */
    override fun createDefaultValue(): Int {
        rxf.a
        return kyb.b.get().zzw().toInt()
    }

    /**
     * Throws ClassCastException unless o is a vae; the result is whatever its L returns.
     */
    override fun finishValue(o: Any?) = (o as vae).L()

    companion object {
        val defaultCornerFamily = c09.CornerFull
        val unitScale = 1f
        // Each of these constants uses the same first two arguments and only its key string
        // varies, so a new one follows the same pattern with a new key.
        val experimentAfsCsa = hzc(4, "", "gads:afs:csa:experiment_id")
        val experimentAppIndex = hzc(4, "", "gads:app_index:experiment_id")
        val experimentBlockAutoclicks = hzc(4, "", "gads:block_autoclicks_experiment_id")
        val experimentSdkCore = hzc(4, "", "gads:sdk_core_experiment_id")
        val experimentSpamAppContext = hzc(4, "", "gads:spam_app_context:experiment_id")
        val TEMPORARY_EXPERIMENT_1 = hzc(4, "", "gads:temporary_experiment_id:1")
        val TEMPORARY_EXPERIMENT_10 = hzc(4, "", "gads:temporary_experiment_id:10")
        val TEMPORARY_EXPERIMENT_11 = hzc(4, "", "gads:temporary_experiment_id:11")
        val TEMPORARY_EXPERIMENT_12 = hzc(4, "", "gads:temporary_experiment_id:12")
        val TEMPORARY_EXPERIMENT_13 = hzc(4, "", "gads:temporary_experiment_id:13")
        val TEMPORARY_EXPERIMENT_14 = hzc(4, "", "gads:temporary_experiment_id:14")
        val TEMPORARY_EXPERIMENT_15 = hzc(4, "", "gads:temporary_experiment_id:15")
        val TEMPORARY_EXPERIMENT_2 = hzc(4, "", "gads:temporary_experiment_id:2")
        val TEMPORARY_EXPERIMENT_3 = hzc(4, "", "gads:temporary_experiment_id:3")
        val TEMPORARY_EXPERIMENT_4 = hzc(4, "", "gads:temporary_experiment_id:4")
        val TEMPORARY_EXPERIMENT_5 = hzc(4, "", "gads:temporary_experiment_id:5")
        val TEMPORARY_EXPERIMENT_6 = hzc(4, "", "gads:temporary_experiment_id:6")
        val TEMPORARY_EXPERIMENT_7 = hzc(4, "", "gads:temporary_experiment_id:7")
        val TEMPORARY_EXPERIMENT_8 = hzc(4, "", "gads:temporary_experiment_id:8")
        val TEMPORARY_EXPERIMENT_9 = hzc(4, "", "gads:temporary_experiment_id:9")
        val experimentCorewebview = hzc(4, "", "gads:corewebview:experiment_id")

        val emptyAnchorOne = upf(0)
        val emptyAnchorTwo = upf(1)
        // Three separate instances; they share no state, since the class declares no fields.
        val instanceOne = ArrayUtils()
        val instanceTwo = ArrayUtils()
        val instanceThree = ArrayUtils()

        // Converts s with bu3.i and wraps the result; toStringArray below expects such a wrapper.
        fun wrapBytesFromString(s: String): StringSetWrapper = StringSetWrapper(bu3.i(s))

        // The returned list is backed by the given array.
        fun asFixedList(os: Array<Any?>): List<Any?> = os.asList()

        // Copies srcEnd minus srcStart elements, so srcEnd is exclusive: srcStart 2, srcEnd 5 and
        // destOffset 0 copy src[2..4] into dest[0..2]. The four copy helpers take these values in
        // different parameter orders, so check the order at each call.
        fun copyObjectRange(destOffset: Int, srcStart: Int, srcEnd: Int, src: Array<Any?>, dest: Array<Any?>) =
            System.arraycopy(src, srcStart, dest, destOffset, srcEnd - srcStart)

        fun copyIntRange(destOffset: Int, srcStart: Int, src: IntArray, dest: IntArray, srcEnd: Int) =
            System.arraycopy(src, srcStart, dest, destOffset, srcEnd - srcStart)

        fun copyByteRange(src: ByteArray, destOffset: Int, dest: ByteArray, srcStart: Int, srcEnd: Int) =
            System.arraycopy(src, srcStart, dest, destOffset, srcEnd - srcStart)

        fun copyLongRange(src: LongArray, dest: LongArray, destOffset: Int, srcStart: Int, srcEnd: Int) =
            System.arraycopy(src, srcStart, dest, destOffset, srcEnd - srcStart)

        // Always writes at dest index 0. Flag 4 starts the copy at src index 0 instead of
        // destOffset, and flag 8 ends it at src.size instead of at srcStart; with flags 12 all of
        // src is copied to the front of dest.
        fun copyObjectRangeDefaults(destOffset: Int, srcStart: Int, flags: Int, src: Array<Any?>, dest: Array<Any?>) =
            copyObjectRange(
                0,
                if (flags and 4 != 0) 0 else destOffset,
                if (flags and 8 != 0) src.size else srcStart,
                src,
                dest
            )

        // Always reads from src index 0. Flag 2 writes at dest index 0 instead of destOffset, and
        // flag 8 ends the copy at src.size instead of at srcStart; with flags 10 all of src lands
        // at the front of dest.
        fun copyIntRangeDefaults(destOffset: Int, srcStart: Int, src: IntArray, dest: IntArray, flags: Int) =
            copyIntRange(
                if (flags and 2 != 0) 0 else destOffset,
                0,
                src,
                dest,
                if (flags and 8 != 0) src.size else srcStart
            )

        // Arrays.copyOfRange pads with zeros when to exceeds the size, so checkToIndex runs first
        // to report that case through ix0.a; a negative from or one above to is left to
        // copyOfRange's own checks.
        fun copyOfByteRange(from: Int, to: Int, bs: ByteArray): ByteArray {
            checkToIndex(to, bs.size)
            return Arrays.copyOfRange(bs, from, to)
        }

        fun copyOfObjectRange(os: Array<Any?>, from: Int, to: Int): Array<Any?> {
            checkToIndex(to, os.size)
            return Arrays.copyOfRange(os, from, to)
        }

        // Returns at once when i is at most i1; otherwise builds a message from i, i1 and the
        // toIndex/size text with oja.a and passes it to ix0.a.
        fun checkToIndex(i: Int, i1: Int) {
            if (i <= i1) return
            ix0.a(oja.a(i, "toIndex (", ") is greater than size (", i1, ")."))
        }

        fun fillObjectRange(from: Int, to: Int, o: Any?, os: Array<Any?>) = Arrays.fill(os, from, to, o)
        fun fillLongArray(ls: LongArray, l: Long) = ls.fill(l)

        // copyOf pads the first array with zeros up to the combined length, then arraycopy
        // overwrites that tail: [1, 2] and [3] give [1, 2, 3].
        fun concatBytes(bs: ByteArray, bs1: ByteArray): ByteArray {
            val length = bs.size
            val length1 = bs1.size
            val bs2 = bs.copyOf(length + length1)
            System.arraycopy(bs1, 0, bs2, length, length1)
            return bs2
        }

        // i and the loop index advance together, so each element keeps its position; an empty
        // input gives an empty array.
        fun boxIntArray(ints: IntArray): Array<Int?> {
            val integers = arrayOfNulls<Int>(ints.size)
            var i = 0
            for (length in ints.indices) {
                integers[i] = ints[length]
                i++
            }
            return integers
        }

        fun fillObjectArray(os: Array<Any?>, o: Any?) = fillObjectRange(0, os.size, o, os)

        @Suppress("UNCHECKED_CAST")
        fun toStringArray(p: p72): Array<String> =
            ((p as StringSetWrapper).values as Collection<String>).toTypedArray()

        fun loadDrawable(i: Int, context: Context?): Drawable? {
            val drawableManager = e58.c()
            return drawableManager.d(i, context)
        }
    }
}

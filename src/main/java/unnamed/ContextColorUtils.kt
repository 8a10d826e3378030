/*
 * Combines an instance wrapper around an int value, which implements qja, x2d and are, with
 * unrelated static helpers for colors, theme attribute lookup, JVM type descriptors, Activity
 * lookup and ASCII case handling. The instance's get() picks its result by value, and applyTo
 * casts its argument to qjc. Among the static helpers only isLightColor keeps state, a reusable
 * buffer stored in ct1.a.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.TypedValue
import java.io.IOException

@Suppress("PropertyName")
public open class ContextColorUtils(public val value: Int) : qja, x2d, are {

    /**
     * Both arguments are ignored; every instance built this way has value 11.
     */
    public constructor(i: Int, i1: Int) : this(11)

    override fun isAvailable(): Boolean = false

    override fun get(): Any? {
        // Value 9 returns zzP() from kyb.b's current object; any other value, including 11 from
        // the secondary constructor, returns d() converted to Int.
        return when (value) {
            9 -> {
                rxf.a
                kyb.b.get().zzP()
            }
            else -> {
                rxf.a
                kyb.b.get().d().toInt()
            }
        }
    }

    override fun applyTo(callback: Any?) {
        val target = callback as qjc
        cxh.a0
        target.zzu()
    }

    /**
     * Throws on every call unless a subclass overrides it.
     */
    public open fun transfer(source: y76, sourceIndex: Int, target: y76, targetIndex: Int) {
        throw NullPointerException()
    }

    public companion object {
        @JvmField public val VALUE_H: Int = 9
        @JvmField public val VALUE_G: Int = 6
        @JvmField public val VALUE_F: Int = 10
        @JvmField public val VALUE_B: Int = 5
        @JvmField public val VALUE_I: Int = 15

        @JvmField public val ZERO: ContextColorUtils = ContextColorUtils(0)
        @JvmField public val converter: jre = jre()
        @JvmField public val TWO: ContextColorUtils = ContextColorUtils(2)
        @JvmField public val NINE: ContextColorUtils = ContextColorUtils(9)
        @JvmField public val TEN: ContextColorUtils = ContextColorUtils(10)

        @JvmStatic
        @Throws(IOException::class)
        public fun _appendTypeDescriptor(out: StringBuilder, cls: Class<*>) {
            var cls = cls
            // Each array dimension adds a leading '[': int[][] becomes "[[I" and String[] becomes
            // "[Ljava/lang/String;".
            while (cls.isArray) {
                out.append("[")
                cls = cls.componentType
            }
            // Void and the primitive types map to their one-letter JVM codes; any other class
            // becomes 'L', its name with dots turned into slashes, and ';'.
            out.append(when (cls) {
                Void.TYPE -> "V"
                Integer.TYPE -> "I"
                java.lang.Long.TYPE -> "J"
                java.lang.Short.TYPE -> "S"
                java.lang.Byte.TYPE -> "B"
                java.lang.Boolean.TYPE -> "Z"
                Character.TYPE -> "C"
                java.lang.Float.TYPE -> "F"
                java.lang.Double.TYPE -> "D"
                else -> "L" + cls.name.replace('.', '/') + ";"
            })
        }

        @JvmStatic
        public fun withAlpha(f: Float, alphaColorColor: Int,
                             actualColor: Int): Int {
            // f scales actualColor's own alpha and is rounded to the nearest int: alpha 200 with f
            // = 0.5 gives 100. The scaled alpha and alphaColorColor are then handed on to ct1.
            val alpha = Math.round(Color.alpha(actualColor) * f)
            val baseColor = ct1.e(actualColor, alpha)
            return ct1.c(baseColor, alphaColorColor)
        }

        @JvmStatic
        public fun resolveThemeColor(colorAttribute: Int, ctx: Context): Int? {
            // Returns null when fv5.a gives null for the attribute; otherwise resolveTypedValue
            // turns the TypedValue into a color.
            return fv5.a(ctx.theme, colorAttribute)
                ?.let { resolveTypedValue(ctx, it) }
        }

        @JvmStatic
        public fun resolveColorOr(
            ctx: Context,
            colorAttribute: Int,
            alt: Int
        ): Int {
            // alt is used only when the attribute does not resolve.
            return resolveThemeColor(colorAttribute, ctx)
                ?: alt
        }

        @JvmStatic
        public fun resolveTypedValue(ctx: Context, typedValue: TypedValue): Int {
            // A nonzero resourceId means the value refers to a color resource, which getColor
            // loads; otherwise the color is read straight from data.
            return if (typedValue.resourceId != 0)
                ctx.getColor(typedValue.resourceId)
            else {
                typedValue.data
            }
        }

        // Converts the color to XYZ (kept in the shared thread-local buffer) and checks its luminance.
        @JvmStatic
        public fun isLightColor(color: Int): Boolean {
            // A fully transparent color (0) counts as not light, and no conversion takes place.
            if (color == Color.TRANSPARENT) {
                return false
            } else {
                val tmpXyz = ct1.a
                // When no buffer exists yet, one is created and stored back in ct1.a, so later
                // calls reuse it.
                var xyz = tmpXyz.get() as DoubleArray?
                if (xyz == null) {
                    xyz = DoubleArray(3)
                    tmpXyz.set(xyz)
                }

                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)

                // Only an array already held in ct1.a with a length other than 3 can fail this
                // check; the one created above never does.
                if (xyz.size != 3) {
                    throw IllegalArgumentException("outXyz must have a length of 3.")
                }

                val r = red / 255.0
                // Each channel is scaled to 0..1 and linearized with the sRGB curve: values below
                // 0.04045 are divided by 12.92, and the rest use ((c + 0.055) / 1.055)^2.4, so 0
                // stays 0 and 255 becomes 1.0.
                val r1 = if (r < 0.04045) r / 12.92 else Math.pow((r + 0.055) / 1.055, 2.4)
                val g = green / 255.0
                val g1 = if (g < 0.04045) g / 12.92 else Math.pow((g + 0.055) / 1.055, 2.4)
                val b = blue / 255.0
                val b1 = if (b < 0.04045) b / 12.92 else Math.pow((b + 0.055) / 1.055, 2.4)

                // Linear RGB to XYZ scaled to 0..100; only Y, the luminance in xyz[1], decides the
                // result.
                xyz[0] = (0.1805 * b1 + (0.3576 * g1 + 0.4124 * r1)) * 100.0
                xyz[1] = (0.0722 * b1 + (0.7152 * g1 + 0.2126 * r1)) * 100.0
                xyz[2] = (b1 * 0.9505 + (g1 * 0.1192 + r1 * 0.0193)) * 100.0

                // A color is light when Y is above 50: white gives Y = 100 and returns true, while
                // pure red gives Y = 21.26 and returns false.
                return xyz[1] / 100.0 > 0.5
            }
        }

        @JvmStatic
        public fun findActivity(ctx: Context): Activity? {
            var ctx: Context? = ctx

            // Steps through baseContext wrappers until it finds an Activity. A context that is no
            // ContextWrapper, or a chain that ends without an Activity, yields null.
            while (ctx is ContextWrapper) {
                if (ctx is Activity) {
                    return ctx
                }
                ctx = ctx.baseContext
            }

            return null
        }

        @JvmStatic
        public fun blendAlpha(previousColor: Int, alpha: Int): Int {
            // alpha scales the existing alpha as a factor out of 255, with integer division: alpha
            // 200 and factor 128 give 200 * 128 / 255 = 100.
            val semiTransparentColor: Int = ct1.e(previousColor, Color.alpha(previousColor) * alpha / 255)

            return semiTransparentColor
        }

        @JvmStatic
        public fun equalsIgnoreCaseAscii(a: String, b: String): Boolean {
            if (a === b) {
                return true
            }
            val len = a.length
            if (len != b.length) {
                return false
            }
            for (i in 0..len - 1) {
                val c1 = a[i]
                val c2 = b[i]
                if (c1 != c2) {
                    // OR with 0x20 folds ASCII uppercase onto lowercase ('A' 0x41 becomes 'a'
                    // 0x61). Differing chars match only if they fold to the same letter, so '@'
                    // and '`', which both fold to 0x60, do not match, and neither do non-ASCII
                    // letters that differ only in case.
                    val lower1 = c1.code or 0x20
                    val lower2 = c2.code or 0x20
                    if (lower1 != lower2 || lower1 !in 'a'.code..'z'.code) {
                        return false
                    }
                }
            }
            return true
        }

        @JvmStatic
        public fun toLowerAscii(str: String): String {
            val length = str.length
            // Returns str itself when it holds no 'A'..'Z'. Otherwise it copies the string once
            // and converts from the first such letter onward, since the earlier characters are
            // known to be unchanged.
            for (i in 0 until length) {
                if (str[i] in 'A'..'Z') {
                    val chars = str.toCharArray()
                    for (j in i until length) {
                        val c = chars[j]
                        if (c in 'A'..'Z') {
                            // Flipping bit 0x20 turns 'A'..'Z' into 'a'..'z'; every other
                            // character, including non-ASCII letters, is left as it is.
                            chars[j] = (c.code xor 0x20).toChar()
                        }
                    }
                    return String(chars)
                }
            }
            return str
        }

        @JvmStatic
        public fun toUpperAscii(str: String): String {
            val length = str.length
            // Mirrors toLowerAscii: str comes back unchanged unless it holds an 'a'..'z', and only
            // those letters are flipped to uppercase.
            for (i in 0 until length) {
                if (str[i] in 'a'..'z') {
                    val chars = str.toCharArray()
                    for (j in i until length) {
                        val c = chars[j]
                        if (c in 'a'..'z') {
                            chars[j] = (c.code xor 0x20).toChar()
                        }
                    }
                    return String(chars)
                }
            }
            return str
        }

        @JvmStatic
        public fun appendWithPlus(str: String, builder: StringBuilder) {
            // A '+' is written only between items: appending "a" and then "b" to an empty builder
            // yields "a+b", and an empty str still adds the separator.
            if (builder.isNotEmpty()) {
                builder.append('+')
            }
            builder.append(str)
        }
    }
}

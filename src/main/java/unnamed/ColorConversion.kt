/*
 * Color space whose first component lies in [0, 1] and whose other two lie in [-0.5, 0.5]. fromXyz
 * and xyzaToColor map input coordinates through RGB_TO_XYZ, then a per-component cube root, then
 * XYZ_TO_LMS. toXyz, toXy and toZ reverse that path: they clamp, apply INV_XYZ_TO_LMS, cube each
 * component and apply INV_RGB_TO_XYZ. toXy and toZ split the reverse result between them: toXy
 * returns the first two components and toZ the third. All methods share the companion matrices,
 * and the cube root and cube must stay paired for the round trip to hold.
 */
package unnamed

class ColorConversion : ColorSpaceBase {

    constructor(
        ndx: Int,
        parameters: Long,
        name: String
    ) :
        super(ndx, parameters, name)

    /**
     * Same forward path as fromXyz, worked on scalars so no array is changed; the three results go
     * to ColorValues.pack with alpha and the target space.
     */
    override fun xyzaToColor(r: Float, g: Float, b: Float, a: Float, otherSpace: ColorSpaceBase): Long {
        // Apply RGB_TO_XYZ
        val x = RGB_TO_XYZ[0] * r + RGB_TO_XYZ[3] * g + RGB_TO_XYZ[6] * b
        val y = RGB_TO_XYZ[1] * r + RGB_TO_XYZ[4] * g + RGB_TO_XYZ[7] * b
        val z = RGB_TO_XYZ[2] * r + RGB_TO_XYZ[5] * g + RGB_TO_XYZ[8] * b

        // Nonlinear step between the two matrices; the reverse methods undo it by cubing.
        val rootX = FloatRoots.cbrt(x)
        val rootY = FloatRoots.cbrt(y)
        val rootZ = FloatRoots.cbrt(z)

        // Apply XYZ_TO_LMS
        return ColorValues.pack(
            XYZ_TO_LMS[0] * rootX + XYZ_TO_LMS[3] * rootY + XYZ_TO_LMS[6] * rootZ,
            XYZ_TO_LMS[1] * rootX + XYZ_TO_LMS[4] * rootY + XYZ_TO_LMS[7] * rootZ,
            XYZ_TO_LMS[2] * rootX + XYZ_TO_LMS[5] * rootY + XYZ_TO_LMS[8] * rootZ,
            a,
            otherSpace
        )
    }

    /**
     * Works in place and returns the same array. Clamping first keeps input within
     * minValue/maxValue, so (1.2, -0.7, 0.3) becomes (1.0, -0.5, 0.3) before conversion.
     */
    override fun toXyz(v: FloatArray): FloatArray {
        // Clamp
        v[0] = if (v[0] < 0.0f) 0.0f else if (v[0] > 1.0f) 1.0f else v[0]
        v[1] = if (v[1] < -0.5f) -0.5f else if (v[1] > 0.5f) 0.5f else v[1]
        v[2] = if (v[2] < -0.5f) -0.5f else if (v[2] > 0.5f) 0.5f else v[2]

        // Convert to LMS, then to XYZ
        ColorMatrices.multiplyInPlace(INV_XYZ_TO_LMS, v)
        // Cubing undoes the cube root taken in fromXyz.
        v[0] = v[0] * v[0] * v[0]
        v[1] = v[1] * v[1] * v[1]
        v[2] = v[2] * v[2] * v[2]
        ColorMatrices.multiplyInPlace(INV_RGB_TO_XYZ, v)

        return v
    }

    /**
     * Same reverse path as toXyz on scalars, but only the first two outputs are returned, packed
     * into one Long.
     */
    override fun toXy(x: Float, y: Float, z: Float): Long {
        // Clamp
        val clampX = if (x < 0.0f) 0.0f else if (x > 1.0f) 1.0f else x
        val clampY = if (y < -0.5f) -0.5f else if (y > 0.5f) 0.5f else y
        val clampZ = if (z < -0.5f) -0.5f else if (z > 0.5f) 0.5f else z

        var r = (INV_XYZ_TO_LMS[0]
                * clampX + INV_XYZ_TO_LMS[3] * clampY + INV_XYZ_TO_LMS[6] * clampZ)
        var g = (INV_XYZ_TO_LMS[1]
                * clampX + INV_XYZ_TO_LMS[4] * clampY + INV_XYZ_TO_LMS[7] * clampZ)
        var b = (INV_XYZ_TO_LMS[2]
                * clampX + INV_XYZ_TO_LMS[5] * clampY + INV_XYZ_TO_LMS[8] * clampZ)

        r *= r * r
        g *= g * g
        b *= b * b

        val red =
            INV_RGB_TO_XYZ[0] * r + INV_RGB_TO_XYZ[3] * g + INV_RGB_TO_XYZ[6] * b
        val gre =
            INV_RGB_TO_XYZ[1] * r + INV_RGB_TO_XYZ[4] * g + INV_RGB_TO_XYZ[7] * b

        // The first result's raw float bits fill the high 32 bits and the second's fill the low 32
        // bits. The 0xffffffffL mask stops a negative int's sign extension from overwriting the
        // high half.
        return (java.lang.Float.floatToRawIntBits(red).toLong() shl 32) or
                (java.lang.Float.floatToRawIntBits(gre).toLong() and 0xffffffffL)
    }

    /**
     * Returns only the third reverse output; it repeats the clamped matrix product that toXy also
     * computes.
     */
    override fun toZ(x: Float, y: Float, z: Float): Float {
        // Clamp
        val clampX = if (x < 0.0f) 0.0f else if (x > 1.0f) 1.0f else x
        val clampY = if (y < -0.5f) -0.5f else if (y > 0.5f) 0.5f else y
        val clampZ = if (z < -0.5f) -0.5f else if (z > 0.5f) 0.5f else z

        val lr = INV_XYZ_TO_LMS[0] * clampX + INV_XYZ_TO_LMS[3] * clampY + INV_XYZ_TO_LMS[6] * clampZ
        val lg = INV_XYZ_TO_LMS[1] * clampX + INV_XYZ_TO_LMS[4] * clampY + INV_XYZ_TO_LMS[7] * clampZ
        val lb = INV_XYZ_TO_LMS[2] * clampX + INV_XYZ_TO_LMS[5] * clampY + INV_XYZ_TO_LMS[8] * clampZ

        val blue = INV_RGB_TO_XYZ[2] * (lr * lr * lr) + INV_RGB_TO_XYZ[5] * (lg * lg * lg) + INV_RGB_TO_XYZ[8] * (lb * lb * lb)

        return blue
    }

    /**
     * Mutates and returns the given array; unlike the reverse direction, no clamping is applied
     * here.
     */
    override fun fromXyz(value: FloatArray): FloatArray {
        // RGB to XYZ
        ColorMatrices.multiplyInPlace(RGB_TO_XYZ, value)

        value[0] = FloatRoots.cbrt(value[0])
        value[1] = FloatRoots.cbrt(value[1])
        value[2] = FloatRoots.cbrt(value[2])

        // XYZ to LMS
        ColorMatrices.multiplyInPlace(XYZ_TO_LMS, value)

        return value
    }

    /**
     * Component 0 reports 0; every other index, including out-of-range ones, reports -0.5.
     */
    override fun minValue(component: Int): Float {
        return when (component) {
            0 -> 0.0f
            else -> -0.5f
        }
    }

    override fun maxValue(component: Int): Float {
        return when (component) {
            0 -> 1.0f
            else -> 0.5f
        }
    }

    /**
     * Matrices are column-major: entry i of column j sits at index 3*j+i, so output i of a product
     * is M[i]*x + M[3+i]*y + M[6+i]*z.
     */
    companion object {
        // The matrix is adapted between the two white points given below.
        @JvmField
        val RGB_TO_XYZ = ColorMatrices
            .multiply(
                floatArrayOf(
                    /* column 0 */ 0.818933f, 0.032984544f, 0.0482003f, /* column 1 */ 0.36186674f, 0.9293119f, 0.26436627f, /* column 2 */ -0.12885971f, 0.03614564f, 0.6338517f
                ),
                ColorMatrices.adaptation(
                    ChromaticAdaptation.Presets.standard, floatArrayOf(0.964212f, 1.0f, 0.8251883f),
                    floatArrayOf(0.95042855f, 1.0f, 1.0889004f)
                )
            )
        @JvmField
        val XYZ_TO_LMS = floatArrayOf(
            /* column 0 */
            0.21045426f, 1.9779985f, 0.025904037f, /* column 1 */
            0.7936178f, -2.4285922f, 0.78277177f, /* column 2 */
            -0.004072047f, 0.4505937f, -0.80867577f
        )
        /**
         * The inverses are derived once, when the class initialises, from the forward matrices, so
         * changing a forward matrix also changes its inverse.
         */
        @JvmField
        val INV_RGB_TO_XYZ: FloatArray = ColorMatrices.inverse(RGB_TO_XYZ)
        @JvmField
        val INV_XYZ_TO_LMS: FloatArray = ColorMatrices.inverse(XYZ_TO_LMS)
    }
}

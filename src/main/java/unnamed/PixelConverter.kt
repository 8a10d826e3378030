/*
 * Converts colors between color spaces. The base path reads a color's components and maps them
 * through xyzSpace to a packed x,y pair and a separate z. It then optionally multiplies them by
 * per-channel white-point ratios and passes them, with alpha, to outputSpace to build the result.
 * The secondary constructor derives these fields: RGB spaces go through adaptToD50, and a scale
 * exists only for flag 3 when exactly one space is RGB. ChromaticConverter instead linearizes RGB,
 * applies one precomputed 3x3 matrix and re-encodes.
 */
package unnamed

open class PixelConverter(

    @JvmField val inputSpace: ColorSpace,

    @JvmField val xyzSpace: ColorSpace,

    @JvmField val outputSpace: ColorSpace,

    @JvmField val scale: FloatArray?

) {

    /**
     * inputSpace receives dst. convert passes it as the last argument of xyzaToColor.
     */
    constructor(src: ColorSpace, dst: ColorSpace, flags: Int) : this(
        inputSpace = dst,
        xyzSpace = src.toXyzSpace(),
        outputSpace = dst.toXyzSpace(),
        scale = src.whitePointScaleTo(dst, flags)
    )

    open fun convert(color: Color): Color {

        val r = color.red
        val g = color.green
        val b = color.blue
        val a = color.alpha

        val connector = xyzSpace

        // x sits in the high 32 bits of the packed value, y in the low 32 bits
        val xy = connector.toXy(r, g, b)
        var x = Float.fromBits((xy shr 32).toInt())
        var y = Float.fromBits((xy and 0xffffffffL).toInt())
        var z = connector.toZ(r, g, b)

        val converter = outputSpace
        // A null scale means no white-point correction is applied.
        if (scale != null) {
            x *= scale[0]
            y *= scale[1]
            z *= scale[2]
        }

        // Alpha passes through untouched.
        return converter.xyzaToColor(x, y, z, a, inputSpace)
    }

    class ChromaticConverter(
        @JvmField val src: RgbColorSpace,
        @JvmField val dst: RgbColorSpace
    ) : PixelConverter(dst, src, dst, null) {
        /**
         * With equal white points the matrix is dst.inverseTransform times src.transform, taking
         * source linear RGB to XYZ and then to destination linear RGB.
         */
        @JvmField
        val adaptation: FloatArray = if (compare(src.whitePoint, dst.whitePoint)) {
            mul3x3(dst.inverseTransform, src.transform)
        } else {
            val srcXyWp = src.whitePoint.toXyz()
            val dstXyWp = dst.whitePoint.toXyz()

            val refWp = Illuminant.D50

            val toXyz = src.transform
            val fromXyz = dst.inverseTransform
            // Otherwise each side is Bradford-adapted to the D50 reference, given inline as XYZ
            // values. A side already at D50 keeps its plain transform.
            val srcToRef = if (!compare(src.whitePoint, refWp)) mul3x3(
                chromaticAdaptation(
                    Adaptation.Bradford.transform,
                    srcXyWp,
                    floatArrayOf(0.964212f, 1.0f, 0.825188f)
                ),
                toXyz
            ) else toXyz
            val refToDst = if (!compare(dst.whitePoint, refWp)) inverse3x3(
                mul3x3(
                    chromaticAdaptation(
                        Adaptation.Bradford.transform,
                        dstXyWp,
                        floatArrayOf(0.964212f, 1.0f, 0.825188f)
                    ),
                    dst.transform
                )
            ) else fromXyz

            // Merges both steps into one matrix, so convert does a single multiply per color.
            mul3x3(refToDst, srcToRef)
        }

        override fun convert(color: Color): Color {
            val r = color.red
            val g = color.green
            val b = color.blue
            val a = color.alpha

            val source = src
            // transfer linearizes the encoded channels before the matrix math. It evaluates in
            // Double and the result is narrowed back to Float.
            val lr = source.transfer.evaluate(r.toDouble()).toFloat()
            val lg = source.transfer.evaluate(g.toDouble()).toFloat()
            val lb = source.transfer.evaluate(b.toDouble()).toFloat()

            val m = adaptation

            // The matrix is stored column-major: elements 0, 3 and 6 form the first row.
            val vr = m[0] * lr + m[3] * lg + m[6] * lb
            val vg = m[1] * lr + m[4] * lg + m[7] * lb
            val vb = m[2] * lr + m[5] * lg + m[8] * lb

            val destination = dst

            // inverseTransfer re-encodes the linear values for the destination space.
            val t = destination.inverseTransfer

            val trv = t.evaluate(vr.toDouble()).toFloat()
            val trg = t.evaluate(vg.toDouble()).toFloat()
            val trb = t.evaluate(vb.toDouble()).toFloat()

            return Color(trv, trg, trb, a, destination)
        }
    }

    companion object {

        private fun ColorSpace.toXyzSpace(): ColorSpace {
            // Non-RGB spaces are used as they are.
            return when (model == ColorModel.Rgb) {
                true -> adaptToD50(this)
                false -> this
            }
        }

        private fun ColorSpace.whitePointScaleTo(dst: ColorSpace, flags: Int): FloatArray? {

            // Only rendering intent 3 rescales between white points
            if (flags != 3) {
                return null
            }

            val isSrcRgb = model == ColorModel.Rgb
            val isDstRgb = dst.model == ColorModel.Rgb

            // Both RGB or both non-RGB means no scale.
            if ((isDstRgb && isSrcRgb) || (!isDstRgb && !isSrcRgb)) {
                return null
            }

            // The one RGB space supplies the white point. The other side uses D50 XYZ, so an RGB
            // source gives whitePoint/D50 per channel and an RGB destination gives the reciprocal.
            val whitePoint = ((if (!isSrcRgb) dst else this) as RgbColorSpace).whitePoint
            val srcXyz = if (isSrcRgb) whitePoint.toXyz() else Illuminant.D50Xyz
            val dstXyz = if (isDstRgb) whitePoint.toXyz() else Illuminant.D50Xyz

            return floatArrayOf(srcXyz[0] / dstXyz[0], srcXyz[1] / dstXyz[1], srcXyz[2] / dstXyz[2])
        }

    }
}

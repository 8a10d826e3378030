/*
 * A function object that converts a Color2 into ColorSpaceSet.vectorSpace and packs its channels
 * into Bounds in the order alpha, red, green, blue.
 */
package unnamed

object RectToBoundsConverter : (Color2) -> Bounds {
    override fun invoke(it: Color2): Bounds {
        val converted = it.convert(ColorSpaceSet.vectorSpace)
        val red = converted.red
        val green = converted.green
        val blue = converted.blue
        val alpha = converted.alpha
        return Bounds(alpha, red, green, blue)
    }
}

/*
 * Builds a yr4 from a pr4 by converting its a, b, c and d fields to Float in that order.
 */
package unnamed

object RectConverter {
    fun convertRect(rect: pr4): yr4 =
        yr4(
            rect.a.toFloat(),
            rect.b.toFloat(),
            rect.c.toFloat(),
            rect.d.toFloat()
        )
}

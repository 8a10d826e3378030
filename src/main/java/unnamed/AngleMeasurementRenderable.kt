/*
 * Holds one angle measurement: three placed points, its color, state flags, value and label. The
 * outline is recomputed from the points' positions on each access.
 */
package unnamed

public data class AngleMeasurementRenderable(
    override val id: String,
    public val color: Int,
    public val isActive: Boolean,
    public val isReadonly: Boolean,
    public val angleValue: Float,
    public val start: MeasurementPoint.Placed,
    public val vertex: MeasurementPoint.Placed,
    public val end: MeasurementPoint.Placed,
    public val text: String) : Renderable(id, isActive, isReadonly) {

    // Two 16px-wide bands, one along each leg of the angle.
    override val outlinePoints: List<Vector2>
        get() {
            val (pixelStart, pixelVertex, pixelEnd) = listOf(this.start, this.vertex, this.end).map { it.position() }

            val v1 = (pixelStart - pixelVertex).normalize()
            // Rotating the unit leg direction by 90 degrees gives its normal: a leg pointing along
            // (1, 0) gets (0, 1), so the band edges sit 16 px on either side of the leg.
            val v1Normal = Vector2(-v1.y, v1.x)

            val v2 = (pixelEnd - pixelVertex).normalize()
            val v2Normal = Vector2(-v2.y, v2.x)

            // Each group of four corners goes vertex, leg end, then back along the other side,
            // tracing one closed rectangle; the start leg comes first, the end leg second.
            return listOf(
                    Vector2(pixelVertex.x + v1Normal.x * 16f, pixelVertex.y + v1Normal.y * 16f),
                    Vector2(pixelStart.x + v1Normal.x * 16f, pixelStart.y + v1Normal.y * 16f),
                    Vector2(pixelStart.x - v1Normal.x * 16f, pixelStart.y - v1Normal.y * 16f),
                    Vector2(pixelVertex.x - v1Normal.x * 16f, pixelVertex.y - v1Normal.y * 16f),

                    Vector2(pixelVertex.x + v2Normal.x * 16f, pixelVertex.y + v2Normal.y * 16f),
                    Vector2(pixelEnd.x + v2Normal.x * 16f, pixelEnd.y + v2Normal.y * 16f),
                    Vector2(pixelEnd.x - v2Normal.x * 16f, pixelEnd.y - v2Normal.y * 16f),
                    Vector2(pixelVertex.x - v2Normal.x * 16f, pixelVertex.y - v2Normal.y * 16f),
            )
        }
}

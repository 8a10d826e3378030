/*
 * Annotations come in three kinds, a two-anchor line, a four-corner area and a three-anchor angle,
 * each with an id, a color and text. Each subclass exposes its anchors as points in a fixed order.
 * copy changes only color and text and keeps the subtype and its other fields.
 */
package unnamed

sealed class ShapeAnnotation(
    open val id: String,
    open val color: Int,
    open val text: String
) : BaseShape() {

    companion object {
        /**
         * Only the first entry is kept, and toInt turns these 0xFF-alpha longs into negative Ints,
         * the form ARGB colors take as Int.
         */
        val DEFAULT_COLOR: Int = listOf(
            0xFFEB3232L, //red
            0xFFFF7700L, //orange
            0xFFFFC700L, //yellow
            0xFF32D74BL, //green
            0xFF6057FFL  //blue
        ).map { it.toInt() }.first()
    }

    data class Line(
        override val id: String,
        override val color: Int,
        override val text: String,
        val start: ShapePoint.Anchor,
        val end: ShapePoint.Anchor,
        val unit: UnitSystem
    ) : ShapeAnnotation(id, color, text) {
        override val points: List<ShapePoint.Anchor> = listOf(start, end)
    }

    data class Area(
        override val id: String,
        override val color: Int,
        override val text: String,
        val topLeft: ShapePoint.Anchor,
        val topRight: ShapePoint.Anchor,
        val bottomRight: ShapePoint.Anchor,
        val bottomLeft: ShapePoint.Anchor,
        val unit: UnitSystem
    ) : ShapeAnnotation(id, color, text) {
        override val points: List<ShapePoint.Anchor> = listOf(topLeft, topRight, bottomRight, bottomLeft)
    }

    data class Angle(
        override val id: String,
        override val color: Int,
        override val text: String,
        val value: Float,
        val start: ShapePoint.Anchor,
        val vertex: ShapePoint.Anchor,
        val end: ShapePoint.Anchor,
        val shouldUseCustomValue: Boolean,
    ) : ShapeAnnotation(id, color, text) {
        override val points: List<ShapePoint.Anchor> = listOf(start, vertex, end)
    }

    fun copy(
        color: Int = this.color,
        text: String = this.text,
    ): ShapeAnnotation {
        // Each branch resolves to the data class's generated copy, because the named id argument
        // selects it, so the subtype and its own fields carry over unchanged.
        return when (this) {
            is Line -> this.copy(
                id = id,
                color = color,
                text = text,
            )

            is Angle -> this.copy(
                id = id,
                color = color,
                text = text,
            )

            is Area -> this.copy(
                id = id,
                color = color,
                text = text,
            )
        }
    }
}

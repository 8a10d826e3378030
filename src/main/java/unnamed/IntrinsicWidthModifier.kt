/*
 * Fixes its content's width to the content's min or max intrinsic width, picked by size, for the
 * incoming maximum height. Height is left free from 0 to unbounded. Its own intrinsic width
 * answers forward the same min-or-max choice, whichever one was asked.
 */
package unnamed

import androidx.compose.ui.node.g

internal class IntrinsicWidthModifier : IntrinsicSizeNode() {
    /**
     * Must be set before any measure or intrinsic call; reading it earlier throws.
     */
    lateinit var size: IntrinsicSizeMode
    var enforceIntrinsicSize = false

    override fun shouldEnforce(): Boolean = enforceIntrinsicSize

    override fun contentConstraints(measurable: MeasurableItem, constraints: Long): Long {
        val width = if (size == IntrinsicSizeMode.Min) {
            measurable.minIntrinsicWidth(ConstraintsBits.maxHeight(constraints))
        } else {
            measurable.maxIntrinsicWidth(ConstraintsBits.maxHeight(constraints))
        }.coerceAtLeast(0)

        if (width < 0) {
            ArgumentErrors.require("width must be >= 0")
        }

        // Equal min and max make the width exact, e.g. an intrinsic width of 80 gives a width
        // range of 80..80.
        return ConstraintsFactory.create(
            width,
            width,
            0,
            Int.MAX_VALUE
        )
    }

    override fun minIntrinsicWidth(node: g, pv: IntrinsicMeasurable, i: Int): Int {
        return if (size == IntrinsicSizeMode.Min) {
            pv.minIntrinsicWidth(i)
        } else {
            pv.maxIntrinsicWidth(i)
        }
    }

    override fun maxIntrinsicWidth(node: g, pv: IntrinsicMeasurable, i: Int): Int {
        return if (size == IntrinsicSizeMode.Min) {
            pv.minIntrinsicWidth(i)
        } else {
            pv.maxIntrinsicWidth(i)
        }
    }
}

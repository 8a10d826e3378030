/*
 * Measures its child with constraints loosened along one axis. The child's size is then clamped
 * back into the incoming constraints, and placement goes to OrientationPlacement together with
 * this node, the final size and the placeable.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints

class OrientationSizeModifier(
    var orientation: LayoutAxis,
    var matchParent: Boolean,
    var onMeasured: (PackedSize, LayoutSide) -> PackedOffset,
) : Modifier.Node(), LayoutModifierNode {

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        // The minimum is kept only across the axis: Vertical keeps minWidth and drops minHeight to
        // 0, and Horizontal does the reverse.
        val minWidth = if (orientation == LayoutAxis.Vertical) constraints.minWidth else 0
        val minHeight = if (orientation == LayoutAxis.Horizontal) constraints.minHeight else 0

        // With matchParent, the maximum along the axis becomes unbounded. For Horizontal with
        // matchParent, the width is Infinity and the height stays capped at maxHeight.
        val modWidth = if (orientation == LayoutAxis.Vertical || !matchParent)
            constraints.maxWidth else Constraints.Infinity

        val modHeight = if (orientation == LayoutAxis.Horizontal || !matchParent)
            constraints.maxHeight else Constraints.Infinity

        val cns = Constraints(minWidth, modWidth, minHeight, modHeight)

        val placeable = measurable.measure(cns)

        // A child measured without bounds can exceed the constraints. A child 500 wide with
        // maxWidth 300 reports 300.
        val width = placeable.width.coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = placeable.height.coerceIn(constraints.minHeight, constraints.maxHeight)

        return layout(
            width, height, emptyMap(),
            OrientationPlacement(this@OrientationSizeModifier, width, placeable, height, this),
        )
    }
}

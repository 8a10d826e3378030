package unnamed

import androidx.compose.ui.node.g

/**
 * Layout modifier node that turns four optional size bounds into pixel constraints and applies
 * them to its single child; a NaN bound means unset. measure merges those bounds with the incoming
 * constraints, either side by side or, when enforceIncoming is set, through
 * ConstraintsFunctions.constrain, then takes the measured child's size. The four intrinsic queries
 * use the same bounds: a fixed dimension is answered directly, otherwise the child's answer is
 * clamped into range.
 */
class SizeModifier : Modifier.Node(), LayoutModifier {
    /**
     * The four bounds are converted with roundToPx at measure time, so they are in density-scaled
     * units; NaN leaves that side unset.
     */
    @JvmField
    var minWidth: Float = 0f

    @JvmField
    var minHeight: Float = 0f

    @JvmField
    var maxWidth: Float = 0f

    @JvmField
    var maxHeight: Float = 0f

    /**
     * When true, measure combines the bounds with the incoming constraints through
     * ConstraintsFunctions.constrain, and intrinsic queries pass the caller's size to the child
     * unclamped.
     */
    @JvmField
    var enforceIncoming: Boolean = false

    // Unset (NaN) bounds become 0 for minimums and Int.MAX_VALUE for maximums.
    fun MeasureScope.constraints(): Long {
        // Example at density 2: a maxWidth of 50 gives 100 px. A negative result becomes 0, and
        // NaN gives Int.MAX_VALUE.
        val maxWidthPx = if (!maxWidth.isNaN()) roundToPx(maxWidth).coerceAtLeast(0) else Int.MAX_VALUE
        val maxHeightPx = if (!maxHeight.isNaN()) roundToPx(maxHeight).coerceAtLeast(0) else Int.MAX_VALUE
        val minWidthPx = if (!minWidth.isNaN()) {
            // A minimum is capped at its maximum, and a capped value equal to Int.MAX_VALUE
            // becomes 0. Example at density 2: minWidth 80 with maxWidth 50 gives min 100, the
            // same as max.
            roundToPx(minWidth).coerceAtLeast(0).coerceAtMost(maxWidthPx).let { if (it != Int.MAX_VALUE) it else 0 }
        } else {
            0
        }
        val minHeightPx = if (!minHeight.isNaN()) {
            roundToPx(minHeight).coerceAtLeast(0).coerceAtMost(maxHeightPx).let { if (it != Int.MAX_VALUE) it else 0 }
        } else {
            0
        }
        return ConstraintsFunctions.create(minWidthPx, maxWidthPx, minHeightPx, maxHeightPx)
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Long
    ): MeasureResult {
        val wrappedConstraints = this.constraints()
        // Side-by-side merge: a bound this node set wins. An unset bound comes from the incoming
        // constraints, clamped so an incoming minimum does not exceed this node's maximum and an
        // incoming maximum does not fall below its minimum. Example: only minWidth set, at 200 px,
        // with incoming width 0..300 gives 200..300; with incoming 0..100 it gives 200..200.
        val childConstraints = when {
            !enforceIncoming ->
                ConstraintsFunctions.create(
                    if (!minWidth.isNaN()) Constraints.minWidth(wrappedConstraints) else Constraints.minWidth(constraints)
                        .coerceAtMost(Constraints.maxWidth(wrappedConstraints)),
                    if (!maxWidth.isNaN()) Constraints.maxWidth(wrappedConstraints) else Constraints.maxWidth(constraints)
                        .coerceAtLeast(Constraints.minWidth(wrappedConstraints)),
                    if (!minHeight.isNaN()) Constraints.minHeight(wrappedConstraints) else Constraints.minHeight(constraints)
                        .coerceAtMost(Constraints.maxHeight(wrappedConstraints)),
                    if (!maxHeight.isNaN()) Constraints.maxHeight(wrappedConstraints) else Constraints.maxHeight(constraints)
                        .coerceAtLeast(Constraints.minHeight(wrappedConstraints))
                )
            else -> ConstraintsFunctions.constrain(constraints, wrappedConstraints)
        }
        val placeable = measurable.measure(childConstraints)
        // The node reports exactly the child's measured width and height.
        return layout(placeable.width, placeable.height, EmptyMap.INSTANCE, MultiLambda(placeable, 4))
    }

    override fun g.minIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int
    ): Int {
        val wrappedConstraints = constraints()
        // A fixed width (min equal to max) is returned without asking the child.
        if (Constraints.hasFixedWidth(wrappedConstraints)) return Constraints.maxWidth(wrappedConstraints)
        // Unless enforceIncoming is set, the height offered to the child is first clamped into
        // this node's height range. The child's answer is then clamped into the width range.
        val minIntrinsicWidth = measurable.minIntrinsicWidth(
            if (enforceIncoming) {
                height
            } else {
                ConstraintsFunctions.constrainHeight(height, wrappedConstraints)
            }
        )
        return ConstraintsFunctions.constrainWidth(minIntrinsicWidth, wrappedConstraints)
    }

    override fun g.maxIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int
    ): Int {
        val wrappedConstraints = constraints()
        // Same scheme as minIntrinsicWidth, using the child's maximum intrinsic width.
        if (Constraints.hasFixedWidth(wrappedConstraints)) return Constraints.maxWidth(wrappedConstraints)
        val maxIntrinsicWidth = measurable.maxIntrinsicWidth(
            if (enforceIncoming) {
                height
            } else {
                ConstraintsFunctions.constrainHeight(height, wrappedConstraints)
            }
        )
        return ConstraintsFunctions.constrainWidth(maxIntrinsicWidth, wrappedConstraints)
    }

    override fun g.minIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int
    ): Int {
        val wrappedConstraints = constraints()
        // Mirrors the width case: a fixed height is returned directly; otherwise the width offered
        // to the child is clamped unless enforceIncoming is set, and the answer is clamped into
        // the height range.
        if (Constraints.hasFixedHeight(wrappedConstraints)) return Constraints.maxHeight(wrappedConstraints)
        val minIntrinsicHeight = measurable.minIntrinsicHeight(
            if (enforceIncoming) {
                width
            } else {
                ConstraintsFunctions.constrainWidth(width, wrappedConstraints)
            }
        )
        return ConstraintsFunctions.constrainHeight(minIntrinsicHeight, wrappedConstraints)
    }

    override fun g.maxIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int
    ): Int {
        val wrappedConstraints = constraints()
        // Same scheme as minIntrinsicHeight, using the child's maximum intrinsic height.
        if (Constraints.hasFixedHeight(wrappedConstraints)) return Constraints.maxHeight(wrappedConstraints)
        val maxIntrinsicHeight = measurable.maxIntrinsicHeight(
            if (enforceIncoming) {
                width
            } else {
                ConstraintsFunctions.constrainWidth(width, wrappedConstraints)
            }
        )
        return ConstraintsFunctions.constrainHeight(maxIntrinsicHeight, wrappedConstraints)
    }
}

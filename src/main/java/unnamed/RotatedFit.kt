/*
 * Places content on a line segment, rotated to follow the segment and kept upright, with the
 * content's measured size held in remembered state. On the first pass that size is zero, so the
 * content sits on the unshifted line with zero alpha. Once a nonzero size is stored, the line is
 * shifted by half that size and the rotated box is tested against the available area. If the box
 * leaves the area, the vertical alignment swaps between top and bottom. computeRotatedFit does the
 * geometry for both the test and the final placement.
 */
package unnamed

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

fun drawRotatedFit(
    size: Pair2<Vec2, Vec2>,
    modifier: UiModifier,
    available: PackedSize?,
    alignment: LayoutAlignment.Horizontal,
    axis: LayoutAlignment.Vertical,
    content: ComposableWrapper,
    composer: ComposerHandle,
    changed: Int,
) {
    val composerState = composer.startRestartGroup(739059788)
    // For each of the six parameters whose field in changed is zero, the composer compares the
    // argument and records a changed or unchanged value in that field; content is compared by
    // instance.
    var dirty = if ((changed and 6) == 0) (if (composerState.changed(size)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) dirty = dirty or if (composerState.changed(modifier)) 32 else 16
    if ((changed and 0x180) == 0) dirty = dirty or if (composerState.changed(available)) 256 else 128
    if ((changed and 0xc00) == 0) dirty = dirty or if (composerState.changed(alignment)) 2048 else 1024
    if ((changed and 0x6000) == 0) dirty = dirty or if (composerState.changed(axis)) 16384 else 8192
    if ((0x30000 and changed) == 0) dirty = dirty or if (composerState.changedInstance(content)) 131072 else 65536
    // Work is skipped only when bit 0 is clear and all six fields hold their unchanged value.
    if (composerState.shouldExecute(dirty and 1, (0x12493 and dirty) != 74898)) {
        val empty = ComposerHandle.Companion.empty
        var remembered = composerState.rememberedValue()
        // Remembered once; PackedSize(0L) marks content that has not been measured yet.
        if (remembered === empty) {
            remembered = StateFactory.createState(PackedSize(0L))
            composerState.updateRememberedValue(remembered)
        }
        val fitted = remembered as MutableValue<*>
        val currentAxis: LayoutAlignment.Vertical
        // Without a measured size, or later without an available area, there is nothing to test,
        // so the requested axis is kept.
        if (!PackedSize.areEqual((fitted.value as PackedSize).packedValue, 0L)) {
            val fit = computeRotatedFit(size, (fitted.value as PackedSize).packedValue, alignment, axis)
            val offset = fit.first.packedValue
            val rot = fit.second
            if (available != null) {
                val fittedSize = (fitted.value as PackedSize).packedValue
                val bounds = available.packedValue
                if (!PackedSize.areEqual(fittedSize, 0L)) {
                    // Width is read from the high 32 bits and height from the low 32 bits as
                    // integers; a 100 by 40 size gives half extents 50 and 20.
                    val halfWidth = (fittedSize shr 32).toInt() / 2.0f
                    val halfHeight = (fittedSize and 0xffffffffL).toInt() / 2.0f
                    // The corners are centered on the origin, so the test treats the fitted offset
                    // as the content's center.
                    val corners = ListFactory.of(
                        Vec2(-halfWidth, -halfHeight),
                        Vec2(halfWidth, -halfHeight),
                        Vec2(halfWidth, halfHeight),
                        Vec2(-halfWidth, halfHeight),
                    )
                    // Each corner is rotated by rot degrees; at 90 degrees cos is 0 and sin is 1,
                    // so (50, -20) maps to (20, 50).
                    val rad = Math.toRadians(rot.toDouble()).toFloat().toDouble()
                    val cos = cos(rad).toFloat()
                    val sin = sin(rad).toFloat()
                    val rotated = ArrayList<PackedOffset>(IterableSizes.sizeOrDefault(corners, 10))
                    for (corner in corners) {
                        // x goes in the high word and y in the low word; the mask stops a negative
                        // y from sign-extending over x.
                        val packed = ((corner.x * cos - corner.y * sin).toRawBits().toLong() shl 32) or
                                ((corner.y * cos + corner.x * sin).toRawBits().toLong() and 0xffffffffL)
                        rotated.add(PackedOffset(packed))
                    }
                    val rounded = ArrayList<PackedIntOffset>(IterableSizes.sizeOrDefault(rotated, 10))
                    for (point in rotated) {
                        rounded.add(PackedIntOffset(OffsetMath.roundToInt(PackedOffset.add(offset, point.packedValue))))
                    }
                    // Four passes take the minimum and maximum x and y of the rounded corners,
                    // which gives the bounding rectangle of the rotated box.
                    val minXIterator = rounded.iterator()
                    if (!minXIterator.hasNext()) {
                        CollectionErrors.throwEmpty()
                        return
                    }
                    var minX = (minXIterator.next().packedValue shr 32).toInt()
                    while (minXIterator.hasNext()) {
                        val x = (minXIterator.next().packedValue shr 32).toInt()
                        if (minX > x) minX = x
                    }
                    val maxXIterator = rounded.iterator()
                    if (!maxXIterator.hasNext()) {
                        CollectionErrors.throwEmpty()
                        return
                    }
                    var maxX = (maxXIterator.next().packedValue shr 32).toInt()
                    while (maxXIterator.hasNext()) {
                        val x = (maxXIterator.next().packedValue shr 32).toInt()
                        if (maxX < x) maxX = x
                    }
                    val minYIterator = rounded.iterator()
                    if (!minYIterator.hasNext()) {
                        CollectionErrors.throwEmpty()
                        return
                    }
                    var minY = (minYIterator.next().packedValue and 0xffffffffL).toInt()
                    while (minYIterator.hasNext()) {
                        val y = (minYIterator.next().packedValue and 0xffffffffL).toInt()
                        if (minY > y) minY = y
                    }
                    val maxYIterator = rounded.iterator()
                    if (!maxYIterator.hasNext()) {
                        CollectionErrors.throwEmpty()
                        return
                    }
                    var maxY = (maxYIterator.next().packedValue and 0xffffffffL).toInt()
                    while (maxYIterator.hasNext()) {
                        val y = (maxYIterator.next().packedValue and 0xffffffffL).toInt()
                        if (maxY < y) maxY = y
                    }
                    // The area spans 0 to its width in the high word and 0 to its height in the
                    // low word; touching an edge still counts as inside.
                    val outside = minX < 0 ||
                            maxX > (bounds shr 32).toInt() ||
                            minY < 0 ||
                            maxY > (bounds and 0xffffffffL).toInt()
                    // Content leaving the available area moves to the opposite side of the line.
                    currentAxis = if (outside) {
                        val top = LayoutAlignment.Companion.top
                        val bottom = LayoutAlignment.Companion.bottom
                        // Top becomes bottom and bottom becomes top; any other vertical alignment
                        // is kept.
                        when {
                            axis == top -> bottom
                            axis != bottom -> axis
                            else -> top
                        }
                    } else axis
                } else {
                    currentAxis = axis
                }
            } else {
                currentAxis = axis
            }
        } else {
            currentAxis = axis
        }
        // The final placement uses the possibly swapped axis; before measurement the size is zero,
        // so the line is not shifted.
        val finalFit = computeRotatedFit(
            size,
            (fitted.value as PackedSize).packedValue,
            alignment,
            currentAxis
        )
        val finalOffset = finalFit.first.packedValue
        val finalRot = finalFit.second
        // Content stays invisible until it has been measured, so it is never shown at the
        // unshifted first-pass position.
        val visibleModifier = DrawModifiers.alpha(
            modifier,
            if (PackedSize.areEqual((fitted.value as PackedSize).packedValue, 0L)) 0.0f else 1.0f
        )
        // The size callback is remembered once with the fitted state, so the same instance goes to
        // onSizeChanged on every recomposition.
        var sizeCallback = composerState.rememberedValue()
        if (sizeCallback === empty) {
            sizeCallback = SizeUpdateCallback(fitted, 0)
            composerState.updateRememberedValue(sizeCallback)
        }
        val measuredModifier = SizeChangedModifier.onSizeChanged(visibleModifier, sizeCallback as Action1<*, *>)
        // The non-short-circuit or makes both comparisons run on every pass, so both values are
        // always recorded; the placement is rebuilt only when the rotation or the offset changed.
        val placementChanged = composerState.changedFloat(finalRot) or composerState.changedLong(finalOffset)
        var placement = composerState.rememberedValue()
        if (placementChanged || placement === empty) {
            placement = RotationPlacement(finalRot, finalOffset, fitted)
            composerState.updateRememberedValue(placement)
        }
        val rotationModifier = LayerModifier.layer(measuredModifier, placement as Action1<*, *>)
        val measurePolicy = BoxLayouts.measurePolicy(LayoutAlignment.Companion.topStart, false)
        val keyHash = composerState.compositeKeyHash.hashCode()
        val localMap = composerState.currentLocalMap()
        val materialized = ModifierMaterializer.materialize(composerState, rotationModifier)
        val nodeConstructor = UiNodeFactory.Companion.nodeConstructor
        // A missing applier is reported before any node is emitted; a new node is created while
        // inserting, and otherwise the existing one is reused.
        if (composerState.applier == null) {
            ComposeErrors.invalidApplier()
        }
        composerState.startReusableNode()
        if (composerState.inserting) {
            composerState.createNode(nodeConstructor)
        } else {
            composerState.useNode()
        }
        NodeUpdater.set(composerState, UiNodeFactory.Companion.setMeasurePolicy, measurePolicy)
        NodeUpdater.set(composerState, UiNodeFactory.Companion.setLocalMap, localMap)
        NodeUpdater.set(composerState, UiNodeFactory.Companion.setCompositeKeyHash, keyHash)
        NodeUpdater.initialize(composerState, UiNodeFactory.Companion.initBlock)
        NodeUpdater.set(composerState, UiNodeFactory.Companion.setModifier, materialized)
        // Shifting by 12 and masking with 0x70 moves content's field from bits 16 and 17 down to
        // bits 4 and 5 of the value passed on, with 6 in the lowest field.
        content.invoke(BoxScopeImpl.instance, composerState, ((dirty shr 12) and 0x70) or 6)
        composerState.end(true)
    } else {
        composerState.skipToGroupEnd()
    }
    val scope = composerState.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = RotatedFitRestart(size, modifier, available, alignment, axis, content, changed)
    }
}

/**
 * For the segment (0,0) to (100,0), a 40 by 20 size, start and top: the unit direction is (1,0),
 * the vertical factor is -10 and the horizontal factor is 20. The line becomes (20,-10) to
 * (120,-10), the returned offset is (20,-10) and the angle is 0 degrees.
 */
fun computeRotatedFit(
    segment: Pair2<Vec2, Vec2>,
    size: Long,
    alignment: LayoutAlignment.Horizontal,
    axis: LayoutAlignment.Vertical
): Pair2<PackedOffset, Float> {
    val pointA = segment.first
    val pointB = segment.second
    val endAlignment = LayoutAlignment.Companion.end
    val startAlignment = LayoutAlignment.Companion.start
    // Shift the line by half the content size across and along its direction.
    val line: Pair2<Vec2, Vec2> =
        if (PackedSize.areEqual(size, 0L)) Pair2(pointA, pointB)
        else {
            val dxSegment = pointB.x - pointA.x
            val dySegment = pointB.y - pointA.y
            val lenSegment = hypot(dxSegment, dySegment)
                .let { if (it == 0f) 1f else it }
            val verticalFactor = when {
                axis == LayoutAlignment.Companion.top -> -(size and 0xffffffffL).toInt() / 2f
                axis == LayoutAlignment.Companion.bottom -> (size and 0xffffffffL).toInt() / 2f
                else -> 0f
            }
            val horizontalFactor = when {
                // Start moves the line forward along its direction by half the width, and end
                // moves it back by the same amount.
                alignment == startAlignment -> (size shr 32).toInt() / 2f
                alignment == endAlignment -> -(size shr 32).toInt() / 2f
                else -> 0f
            }
            val uxSegment = dxSegment / lenSegment
            val uySegment = dySegment / lenSegment
            val dxShift = -uySegment * verticalFactor + uxSegment * horizontalFactor
            val dyShift = uxSegment * verticalFactor + uySegment * horizontalFactor
            Pair2(
                Vec2(pointA.x + dxShift, pointA.y + dyShift),
                Vec2(pointB.x + dxShift, pointB.y + dyShift)
            )
        }
    val start = line.first
    val end = line.second
    val offsetX: Float
    val offsetY: Float
    // Start and end use the shifted endpoints; any other alignment uses their midpoint.
    when (alignment) {
        startAlignment -> {
            offsetX = start.x
            offsetY = start.y
        }
        endAlignment -> {
            offsetX = end.x
            offsetY = end.y
        }
        else -> {
            offsetX = (start.x + end.x) / 2f
            offsetY = (start.y + end.y) / 2f
        }
    }
    val packedOffset = (offsetY.toRawBits().toLong() and 0xffffffffL) or (offsetX.toRawBits().toLong() shl 32)
    val dxAngle = end.x - start.x
    val dyAngle = end.y - start.y
    // atan2 gives -180 to 180 degrees; folding by 180 maps 135 to -45 and -120 to 60, so the angle
    // stays within -90 to 90.
    var angle = Math.toDegrees(atan2(dyAngle, dxAngle).toDouble()).toFloat()
    // Keep the content upright.
    if (angle > 90f) angle -= 180f
    else if (angle < -90f) angle += 180f
    return Pair2(PackedOffset(packedOffset), angle)
}

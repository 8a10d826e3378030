@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlin.math.abs
import kotlin.math.exp

/**
 * Animates scrolling for a picker.
 */
suspend fun ScrollAnimationEffect(
    animatable: Animatable<Float, AnimationVector1D>,
    offset: Float,
    items: List<Any>,
    selectedItem: Any,
    itemHeight: Float,
    onItemSelected: (Any) -> Unit
) {
    // Evaluates to 0.1; offsets at or below it count as no fling and leave the position unchanged.
    val velocityThreshold: Float = maxOf(1e-7f, abs(0.1f))
    // Evaluates to 20 * -4.2 = -84.
    val splineDeceleration: Float =
        20f.coerceAtLeast(0.0001f) * -4.2f
    val indexerVector1d = FloatToVectorMapper(itemHeight)
    val typedVector = AnimationVector1D(
        animatable.value
    )
    val velocityVector1d = AnimationVector1D(offset)
    val targetVector1d = typedVector.newVector()
    var i = 0
    val size = targetVector1d.size
    while (i < size) {
        val initialVelocity: Float = velocityVector1d.get(i)
        var value: Float = typedVector.get(i)
        value = if (abs(initialVelocity) <= velocityThreshold) {
            value
        } else {
// Velocity from the position of the decay animation at the timestamp
// when the velocity of the animation is equal to the given
// absVelocityThreshold.
            val velocityFromVelocityThreshold: Float =
                initialVelocity / splineDeceleration * exp(
                    splineDeceleration * (
                            Math.log(
                                (
                                        velocityThreshold /
                                                abs(initialVelocity)
                                        ).toDouble()
                            ) / splineDeceleration * 1000.0
                            ) / 1000.0
                ).toFloat()
// Position at which the decay animation stops.
            value - initialVelocity / splineDeceleration + velocityFromVelocityThreshold
        }
        targetVector1d[i] = value
        i++
    }
    val scrollOffset = (targetVector1d as AnimationVector1D).value
// Animate to the snapped target position.
    val decayAnimationResult = animatable.animateTo(
        indexerVector1d(scrollOffset),
        initialVelocity = offset
    )

    val value = decayAnimationResult.endState.value
// Pick the item the scroll ended on, clamped to the list bounds.
    val ind0: Int = items.indexOf(selectedItem)
    // Division truncates toward zero, so with itemHeight 50 and end value -120 an index of 3
    // becomes 5; the result is then kept within the list bounds.
    val newIndexByScrollAnimation = maxOf(
        0,
        minOf(ind0 - (value / itemHeight).toInt(), items.size - 1)
    )
    onItemSelected(items[newIndexByScrollAnimation])
    // Runs after the callback, so the next run starts at offset 0 from the newly selected item.
    animatable.snapTo(0f)
}

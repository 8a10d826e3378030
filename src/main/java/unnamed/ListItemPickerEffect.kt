/*
 * Starts ScrollAnimationEffect in a coroutine on the given scope, passing every argument through
 * unchanged, so this function returns immediately.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches an animation effect for a picker.
 */
fun ListItemPickerEffect(
    scope: CoroutineScope,
    offset: Float,
    animatable: Animatable<Float, AnimationVector1D>,
    items: List<Any>,
    selectedItem: Any,
    itemHeight: Float,
    onItemSelected: (Any) -> Unit
) {
    // The returned Job is discarded, so only cancelling scope stops the animation.
    scope.launch {
        ScrollAnimationEffect(
            animatable = animatable,
            offset = offset,
            items = items,
            selectedItem = selectedItem,
            itemHeight = itemHeight,
            onItemSelected = onItemSelected
        )
    }
}

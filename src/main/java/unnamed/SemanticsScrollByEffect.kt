/*
 * Animates from zero to the distance scrollState.g gives for scrollOffset; animate calls
 * ScrollByAnimationBlock, built from the priority, scrollState and this ScrollScope, on every
 * frame.
 */
package unnamed

import androidx.compose.animation.core.animate
import androidx.compose.foundation.gestures.ScrollScope

/**
 * Animates a semantics scroll by the given offset.
 */
suspend fun ScrollScope.SemanticsScrollByEffect(
    scrollState: wi8,
    scrollOffset: Long,
    scrollPriority: ScrollPriority
) {
    val distance = scrollState.g(scrollOffset)
    animate(
        initialValue = 0.0f,
        targetValue = distance,
        block = ScrollByAnimationBlock(
            scrollPriority,
            scrollState,
            this
        )
    )
}

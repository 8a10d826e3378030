/*
 * Runs a carousel page advance in its own child coroutine, so the caller is not suspended, and
 * then mirrors the new page into shared state.
 */
package unnamed

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Auto scroll: after the interval, moves the pager one page on (wrapping around)
suspend fun CoroutineScope.CarouselAutoScroll(
    intervalMillis: Long,
    pagerState: PagerState,
    pageCount: Int,
    selectedPageIndex: MutableState<Int>,
) {
    launch {
        delay(intervalMillis)
        // mod keeps the index in 0 until pageCount; with 3 pages and currentPage 2, the next page
        // is 0. A pageCount of 0 throws.
        val pageIndex = (pagerState.currentPage + 1).mod(pageCount)
        pagerState.animateScrollToPage(
            pageIndex, animationSpec = tween(
                durationMillis = 500
            )
        )

        // Set only after the 500 ms animation completes.
        selectedPageIndex.value = pageIndex
    }
}

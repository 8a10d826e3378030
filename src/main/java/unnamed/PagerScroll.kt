/*
 * Animates a pager toward a page. It records the coerced target page and jumps near it first when
 * it lies off-screen and at least 3 pages away. Then it animates a float from 0 to a clamped pixel
 * distance, feeding each value to a scroll delta consumer.
 */
package unnamed

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal suspend fun ScrollingScope.animateScrollToPage(
    pagerState: PagerModel,
    page: Int,
    offset: Float,
    animationSpec: MotionSpec<Float>,
) {
    val pageScope = PageScrollScope(this, pagerState)
    val defaultSpec = PagerConstants.defaultSpec
    val targetPage = pagerState.coercePage(page)
    pagerState.animationTargetPage.setIntValue(targetPage)
    val forward = page > pagerState.firstVisiblePage
    // Number of pages from the first visible one up to the last visible one.
    val visiblePages = pagerState.layoutInfo().visiblePages().last().index - pagerState.firstVisiblePage + 1
    // Example: first visible 0, last visible 1 and page 10 give visiblePages 2, so it snaps to
    // max(10 - 2, 0) = 8 first.
    if ((forward && page > pagerState.layoutInfo().visiblePages().last().index ||
                !forward && page < pagerState.firstVisiblePage) &&
        abs(page - pagerState.firstVisiblePage) >= 3
    ) {
        // Far targets are approached by snapping closer first.
        val preJumpPage =
            if (forward) max(page - visiblePages, pagerState.firstVisiblePage) else min(visiblePages + page, pagerState.firstVisiblePage)
        val pageSize = pagerState.pageSizeWithSpacing()
        pagerState.snapToPage(preJumpPage, if (pageSize == 0f) 0f else 0f / pageSize, true)
    }
    // track the distance between current page and target page
    val pageDistance = page - pagerState.currentPage()
    // Example: page size 100, distance 2 and offset fraction 0.25 give 200 - 25 = 175 pixels.
    val scrollOffset = (
            (pagerState.pageSizeWithSpacing() * pageDistance) - (pagerState.currentPageOffsetFraction() * pagerState.pageSizeWithSpacing()) + 0f
            ).roundToInt()
    // The clamp keeps the absolute offset within the min and max scroll offsets, and the caller's
    // offset is added after it.
    val target =
        ((PagerOffsets.absoluteScrollOffset(pagerState) + scrollOffset)
            .coerceIn(pagerState.minScrollOffset, pagerState.maxScrollOffset) - PagerOffsets.absoluteScrollOffset(pagerState)).toInt() + offset
    val previousValue = FloatHolder()
    val consumer = ScrollDeltaConsumer(previousValue, pageScope)
    animateFloat(0f, target, animationSpec = animationSpec, block = consumer)
}

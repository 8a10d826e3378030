/*
 * Shows the items in a pager that advances on its own every delayMillis while the user is not
 * dragging. The page count is read from listSize through a lambda. A remembered index and a
 * CarouselAutoScroll block drive the paging. The effect that runs the block restarts whenever the
 * index changes.
 */
package unnamed

import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun showListWithLoading(
    list: List<Any>,
    modifier: Modifier = Modifier,
    delayMillis: Long = 1500L,
    durationMillis: Int = 500,
) {
    val listSize = list.size
    val pagerState = rememberPagerState(pageCount = { listSize })
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    // Auto-scroll runs only while the user is not dragging
    if (!isDragged) {
        // With an empty list the pager has no pages, so auto-scroll is skipped.
        if (listSize > 0) {
            // Because this state sits inside the not-dragged branch, it leaves composition when a
            // drag starts. It comes back as 0 after the drag ends.
            val selectedIndex = remember { mutableIntStateOf(0) }
            // A new scroller is built only when the pager state, the size or the interval changes.
            val autoScroll = remember(pagerState, listSize, delayMillis) {
                CarouselAutoScroll(
                    interval = delayMillis,
                    state = pagerState,
                    size = listSize,
                    selectedIndex = selectedIndex
                )
            }
            // The scroller is the effect's coroutine body. Each change to selectedIndex cancels it
            // and starts it again. Leaving this branch during a drag cancels it as well.
            LaunchedEffect(key1 = selectedIndex.intValue, block = autoScroll)
        }
    }
    val itemSpacing = ListDefaults.spacing(spacing = 52.dp)
    ListContainer(
        padding = 16.dp,
        items = ListItemContent(key = list, state = pagerState),
        modifier = modifier,
        scope = itemSpacing,
        state = pagerState,
    )
}

/*
 * Lists the onboarding pages as pairs of string resources and shows them in a horizontal pager,
 * with a row of page dots and a "Next" button under it. The pager's page count comes from the
 * list's size. The dots and the button both read the pager's currentPage, so they follow swipes as
 * well as button presses. The button scrolls to the following page with an animation, and on the
 * last page it calls onFinish instead.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R
import kotlinx.coroutines.launch

/** The onboarding pages, as title and description strings. */
object OnboardingContents {
    /**
     * Each pair holds the title resource first and the description resource second. The list order
     * is the page order.
     */
    val pages = listOf(
        R.string.onboarding_page_tools_basic_title to R.string.onboarding_page_tools_basic_description,
        R.string.onboarding_page_tools_advanced_title to R.string.onboarding_page_tools_advanced_description,
        R.string.onboarding_page_measurements_precision_title to R.string.onboarding_page_measurements_precision_description,
    )
}

/**
 * A pager of pages with dots under it; "Next" turns the page, and on the last page calls onFinish.
 * The descriptions are formatted with formatArgs.
 */
@Composable
fun OnboardingPager(pages: List<Pair<Int, Int>>, formatArgs: Array<Any> = emptyArray(), onFinish: () -> Unit) {
    // The count lambda reads pages.size, so the pager follows the list it was given.
    val pagerState = rememberPagerState { pages.size }
    // The scope is tied to this composition; it is needed because animateScrollToPage suspends and
    // cannot run inside the plain onClick lambda.
    val coroutineScope = rememberCoroutineScope()
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // weight(1f) gives the pager all the height left over after the dots and the button.
            HorizontalPager(pagerState, Modifier.weight(1f).fillMaxWidth()) { page ->
                Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                    Text(stringResource(pages[page].first), style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
                    // formatArgs is spread into the description's placeholders, and the same
                    // arguments are used on every page.
                    Text(stringResource(pages[page].second, *formatArgs), Modifier.padding(top = 16.dp), textAlign = TextAlign.Center)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One dot per page: the current page's dot uses the primary colour and the others
                // are light grey. Example: with 3 pages on the second page, the dots are grey,
                // primary, grey.
                pages.indices.forEach { index ->
                    val color = if (index == pagerState.currentPage) MaterialTheme.colorScheme.primary else Color.LightGray
                    Box(Modifier.size(8.dp).background(color, CircleShape))
                }
            }
            // currentPage is read at click time. Example: with 3 pages, index 1 scrolls to 2, and
            // index 2 fails 2 < 2 and calls onFinish. An empty list gives -1 as the last index, so
            // the first click finishes.
            Button(
                onClick = {
                    val page = pagerState.currentPage
                    if (page < pages.size - 1) coroutineScope.launch { pagerState.animateScrollToPage(page + 1) } else onFinish()
                },
                modifier = Modifier.fillMaxWidth().padding(16.dp, 24.dp, 16.dp, 30.dp),
            ) {
                // The label stays the same on the last page, even though that click finishes.
                Text(stringResource(R.string.onboarding_button_next))
            }
        }
    }
}

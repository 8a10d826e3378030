/*
 * Draws a paged instructions screen: a top bar with a page indicator and close button, a
 * horizontal pager of instruction pages, and a bottom bar with a next or start button and an
 * optional don't-show-again checkbox. PhotorulerInstructionsScreen owns the PagerState and passes
 * it down. Button clicks go to the view model, which answers through its event flow with page or
 * exit actions. HandleEvents collects those actions and either scrolls the pager, unless the user
 * is dragging, or calls onExit. The view model's state drives the last-page check, the page count
 * in the top bar and the checkbox.
 */
package unnamed

import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alreno.aruler.R
import kotlinx.coroutines.flow.collectLatest

@Composable
fun InstructionsBottomBar(
    viewModel: PhotorulerInstructionsViewModel,
    isLastPage: Boolean,
    onClick: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    // The bottom padding shrinks to 16dp when the checkbox below the button adds its own 12dp
    // bottom padding.
    val bottomPadding = if (state.showDontShowAgainOption) 16.dp else 24.dp

    Column(
        modifier = Modifier.padding(start = 32.dp, top = 32.dp, end = 32.dp, bottom = bottomPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PrimaryButton(
            text = stringResource(if (isLastPage) R.string.start_measuring else R.string.onboarding_button_next),
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            icon = { ButtonIcon(isLastPage) },
        )
        if (state.showDontShowAgainOption) {
            LabeledCheckbox(
                state.dontShowAgain,
                stringResource(R.string.option_dont_show_again),
                viewModel::onDontShowAgainChange,
                Modifier.padding(top = 24.dp, bottom = 12.dp),
                Color.Transparent,
            )
        }
    }
}

@Composable
fun HandleEvents(
    events: EventFlow<PagedContentViewModel.PageAction>,
    onPage: suspend (Int) -> Unit,
    onExit: () -> Unit,
) {
    // Keyed on Unit, so collection starts once and survives recomposition, and lambdas passed in
    // later compositions are not picked up.
    LaunchedEffect(Unit) {
        // collectLatest cancels an unfinished onPage scroll when a newer action arrives.
        events.collectLatest { action ->
            when (action) {
                is PagedContentViewModel.PageAction.Page -> onPage(action.pageNumber)
                is PagedContentViewModel.PageAction.Exit -> onExit()
            }
        }
        // Reached only if the event flow completes, which is treated as an error.
        error("SharedFlow never completes, this call should never return.")
    }
}

@Composable
fun InstructionsPager(
    pages: List<Instruction>,
    pagerState: PagerState,
) {
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        // Keeps every page composed.
        beyondViewportPageCount = pages.size - 1,
    ) { page ->
        InstructionPage(pages[page])
    }
}

@Composable
fun PhotorulerInstructionsScreen(
    onExit: () -> Unit,
    viewModel: PhotorulerInstructionsViewModel = hiltViewModel(),
) {
    // The pager reads viewModel.pages.size through a function reference each time it needs the
    // count.
    val pagerState = rememberPagerState(pageCount = viewModel.pages::size)
    val isDragged = pagerState.interactionSource.collectIsDraggedAsState()
    val state by viewModel.state.collectAsState()

    HandleEvents(
        events = viewModel.events,
        onPage = { page ->
            if (!isDragged.value) {
                pagerState.animateScrollToPage(page)
            }
        },
        onExit = onExit,
    )

    AppTheme {
        Column(Modifier.fillMaxSize()) {
            InstructionsTopBar(
                currentPage = pagerState.currentPage,
                pageCount = state.pages.size,
                onBack = viewModel::onBackClick,
                onClose = onExit,
                modifier = Modifier,
            )
            Box(Modifier.weight(1f)) {
                InstructionsPager(viewModel.pages, pagerState)
            }
            InstructionsBottomBar(
                viewModel = viewModel,
                isLastPage = pagerState.currentPage == state.pages.lastIndex,
                onClick = viewModel::onNextClick,
            )
        }
    }
}

@Composable
fun InstructionsTopBar(
    currentPage: Int,
    pageCount: Int,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    Column(Modifier.fillMaxWidth()) {
        val color = Color.White
        PageIndicator(
            pageCount,
            currentPage,
            onBack,
            modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            0,
            color,
            color.copy(alpha = 0.12f),
            0f,
        )
        Row(Modifier.padding(top = 12.dp, end = 12.dp)) {
            // The weighted spacer pushes the close button to the row's end.
            Spacer(Modifier.weight(1f))
            ToolbarIconButton(R.drawable.ic_navigation_close, onClose)
        }
    }
}

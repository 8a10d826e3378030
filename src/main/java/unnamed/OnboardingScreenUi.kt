/*
 * Compose onboarding screen: three fixed pages feed a remembered pager state, and ThemedContent
 * hosts the pager content along with a coroutine scope and the click callback. A separate padded
 * card button renders content built from the current context with the same kind of click callback.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

@Composable
fun OnboardingActionButton(onClick: () -> Unit) {
    val context = LocalContext.current
    renderCard(
        onClick = onClick,
        modifier = Paddings.padding(Modifier, 16F, 24F, 16F, 30F),
        contentColor = ListSpacing(topSpacing = 0F, itemSpacing = 0F, margin = 0F, unitSpacing = 0F),
        content = ComposableLambdas.rememberLambda(
            key = -250898641,
            block = ContextComposable(context, 1)
        )
    )
}

@Composable
fun OnboardingScreenUi(onClick: () -> Unit) {
    // The scope is tied to this composition and is passed to the pager content.
    val coroutineScope = rememberCoroutineScope()
    // The list order is the page order shown by the pager.
    val onboardingList = listOf(
        OnboardingPages.first, OnboardingPages.second, OnboardingPages.third
    )
    // remember keeps the IndexedListFunction across recompositions, so the pager state is not
    // rebuilt on each pass.
    val pagerState = StateFactory.rememberState(remember { IndexedListFunction(onboardingList, 3) })
    ThemedContent(
        content = ComposableLambdas.rememberLambda(
            key = 1726257836,
            block = OnboardingPagerContent(
                pagerState = pagerState,
                onboardingList = onboardingList,
                coroutineScope = coroutineScope,
                onClick = onClick
            )
        )
    )
}

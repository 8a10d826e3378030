/*
 * Builds the paywall screen by passing themedBox a PaywallBackground as backgroundContent and a
 * PaywallContent as topContent. Both receive the same state and callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.alreno.aruler.presentation.paywall.PaywallActivity

@Composable
fun PaywallScreen(
    state: TwoSubscriptionsPaywallV1State,
    mode: PaywallActivity.PresentationMode,
    isCompact: Boolean,
    callbacks: PaywallCallbacks,
    footerCornerRadius: Dp,
    highlightedPlanCardHeader: ComposableWrapper,
    backgroundImage: ComposableWrapper,
) {
    // Only the top content gets the presentation mode, the compact flag, the footer corner radius
    // and the two composable slots.
    themedBox(
        backgroundContent = {
            PaywallBackground(
                state = state,
                callback = callbacks,
            )
        },
        modifier = Modifier,
        topContent = {
            PaywallContent(
                mode = mode,
                isCompact = isCompact,
                callbacks = callbacks,
                state = state,
                footerCornerRadius = footerCornerRadius,
                highlightedPlanCardHeader = highlightedPlanCardHeader,
                backgroundImage = backgroundImage,
            )
        },
    )
}

/*
 * Holds the composable parts and helpers of the paywall screen: the dark theme, the sheet and page
 * layouts, and a content switch on the offering's variant. It also holds a billing area that
 * follows the product load status, footer links, the close button, a delayed reveal and the plan
 * cards. Data comes from TwoSubscriptionsPaywallViewModel state or a PaywallCallbacks value.
 * Clicks go back to the view model's handlers, to the callbacks, or to the link helpers that open
 * a URL from a string resource.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity

/** The rows of the free/pro table (variant TABLE). */
enum class PaywallBenefit(val titleRes: Int, val availableInFree: Boolean) {
    /**
     * Only BASIC_TOOLS is marked as available in the free plan; the table lists the rows in this
     * declaration order.
     */
    BASIC_TOOLS(R.string.paywall_benefit_basic_tools, true),
    ALL_TOOLS(R.string.premium_tools, false),
    NO_ADS(R.string.premium_tools_no_ads, false),
    ARCHIVE(R.string.premium_tools_archive, false),
}

/** What the paywall's controls do. */
class PaywallActions(
    val onProductClick: (String) -> Unit,
    val onBillingClick: () -> Unit,
    val onRestoreClick: () -> Unit,
    val onExitClick: () -> Unit,
    val onPrivacyClick: () -> Unit,
    val onTermsClick: () -> Unit,
    val onTrialToggle: () -> Unit,
)

/** The trial switch is an experiment of the remote config, which is not in the app yet: off. */
fun shouldShowTrialVariation(context: Context): Boolean = false

fun openPrivacyPolicy(context: Context) = openLink(context, R.string.privacy_policy_url)

fun openTermsOfUse(context: Context) = openLink(context, R.string.terms_of_use_url)

/**
 * Builds a view intent from the URL in the given string resource and starts it from the given
 * context.
 */
private fun openLink(context: Context, urlRes: Int) =
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlRes))))

/**
 * Pads by the status bar inset only, not the navigation bar.
 */
fun Modifier.addSystemPadding(): Modifier = statusBarsPadding()

@Composable
fun PaywallTheme(content: @Composable () -> Unit) {
    // The scheme is always dark, whatever the system setting. The background is the darkest shade
    // and surface a lighter one, which the footer sheet uses.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Color(0xFF2F80ED),
            onPrimary = Color.White,
            surface = Color(0xFF1E3550),
            onSurface = Color.White,
            background = Color(0xFF0D2238),
            onBackground = Color(0xFFB8C4D4),
        ),
        content = content,
    )
}

@Composable
fun PaywallScreenTheme(content: @Composable () -> Unit) {
    // The theme wraps the font-scale wrapper, so the wrapper and its content both see the paywall
    // colours.
    PaywallTheme { FontScaleWrapper(content) }
}

@Composable
fun PaywallSheetContent(planType: PaywallActivity.PresentationMode, viewModel: TwoSubscriptionsPaywallViewModel, context: Context) {
    // Passes the mode and view model on to PaywallScaffold.
    PaywallScaffold(planType, viewModel)
}

@Composable
fun PaywallSheetLayout(modifier: Modifier, content: @Composable () -> Unit, bottomContent: @Composable () -> Unit) {
    // The content takes all the height left after bottomContent, which keeps its own height at the
    // bottom.
    Column(modifier.background(MaterialTheme.colorScheme.background)) {
        Box(Modifier.weight(1f).fillMaxWidth()) { content() }
        bottomContent()
    }
}

/** Variant A shows the header; the tile and table variants of the offering's metadata show PaywallScreen. */
@Composable
fun PaywallMainContent(viewModel: TwoSubscriptionsPaywallViewModel, planType: PaywallActivity.PresentationMode) {
    // While this is composed, the system back press goes to the view model instead of closing the
    // screen.
    BackHandler(onBack = viewModel::onBackPressed)
    val variant = viewModel.state.variant
    // A missing variant is treated like A and shows only the header.
    if (variant == null || variant == TwoSubscriptionsPaywallV1State.PaywallVariant.A) {
        PaywallHeader(planType, viewModel::onClickExit)
    } else {
        // The tile and table variants get a full-size footer with fixed 24 dp corners, a premium
        // label as the plan card header, and no background image.
        PaywallScreen(
            state = viewModel.state,
            mode = planType,
            isCompact = false,
            callbacks = PaywallCallbacks(onCloseClick = viewModel::onClickExit, onRestoreClick = viewModel::onClickRestore),
            footerCornerRadius = 24.dp,
            highlightedPlanCardHeader = { LabelText(stringResource(R.string.subscription_aruler_premium), Modifier) },
            backgroundImage = {},
        )
    }
}

typealias ComposableWrapper = @Composable () -> Unit

/** A filling box that draws the backdrop, then a container padded by the bar insets with the content. */
@Composable
fun themedBox(backgroundContent: @Composable () -> Unit, modifier: Modifier, topContent: @Composable () -> Unit) {
    // The backdrop is drawn first and fills the whole box, including under the system bars. Only
    // the inner box holding topContent is inset by the bars.
    Box(modifier.fillMaxSize()) {
        backgroundContent()
        Box(Modifier.fillMaxSize().systemBarsPadding()) { topContent() }
    }
}

@Composable
fun PaywallBackground(state: TwoSubscriptionsPaywallV1State, callback: PaywallCallbacks) {
    // Draws only the theme's background colour over the whole area.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background))
}

/** The close button over the background image; below, the plan header and, for the table variant, the free/pro table. */
@Composable
fun PaywallContent(
    mode: PaywallActivity.PresentationMode,
    isCompact: Boolean,
    callbacks: PaywallCallbacks,
    state: TwoSubscriptionsPaywallV1State,
    footerCornerRadius: Dp,
    highlightedPlanCardHeader: ComposableWrapper,
    backgroundImage: ComposableWrapper,
) {
    // Children stack in order: the image, then the close button, then the bottom sheet. Where the
    // sheet overlaps the button, the sheet is drawn on top.
    Box(Modifier.fillMaxSize()) {
        backgroundImage()
        // Nothing happens when the callbacks have no close handler.
        CloseButton(mode) { callbacks.onCloseClick?.invoke() }
        // The sheet sits at the bottom with only its top corners rounded. Compact mode halves the
        // inner padding from 16 to 8 dp.
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(topStart = footerCornerRadius, topEnd = footerCornerRadius))
                .padding(if (isCompact) 8.dp else 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            highlightedPlanCardHeader()
            // Only the TABLE variant shows the free/pro table, with every benefit row.
            if (state.variant == TwoSubscriptionsPaywallV1State.PaywallVariant.TABLE) {
                BenefitList(PaywallBenefit.entries, Modifier.padding(top = 8.dp))
            }
        }
    }
}

@Composable
fun PaywallBottomContent(viewModel: TwoSubscriptionsPaywallViewModel) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // The fixed 260 dp height keeps the footer links in place while the area switches between
        // a spinner, the retry error and the billing section. A failed load offers requestProducts
        // as the retry.
        Box(Modifier.fillMaxWidth().height(260.dp)) {
            when (viewModel.state.loadingStatus) {
                LoadState.LOADED -> BillingSection(viewModel)
                LoadState.FAILED -> ErrorContent(viewModel::requestProducts)
                LoadState.IN_PROGRESS -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
        // Terms and privacy open their links with the context FooterLinks reads from the
        // composition.
        FooterLinks(viewModel::onClickRestore, { openTermsOfUse(it) }, { openPrivacyPolicy(it) })
    }
}

@Composable
fun PaywallLayout(content: @Composable () -> Unit, actions: PaywallActions, showTrialVariation: Boolean) {
    // Same split as the sheet layout: the content fills the space left above the optional trial
    // button and the footer links.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Box(Modifier.weight(1f).fillMaxWidth()) { content() }
        // The trial button shows only when the caller asks for it and calls onTrialToggle.
        if (showTrialVariation) {
            TextButton(onClick = actions.onTrialToggle, Modifier.align(Alignment.CenterHorizontally)) {
                Text(stringResource(R.string.startFreeTrial))
            }
        }
        // The footer's context is not passed on here, because the actions take no arguments.
        FooterLinks(actions.onRestoreClick, { actions.onTermsClick() }, { actions.onPrivacyClick() })
    }
}

@Composable
private fun FooterLinks(onRestore: () -> Unit, onTerms: (Context) -> Unit, onPrivacy: (Context) -> Unit) {
    // The context is read once here and captured by the terms and privacy clicks.
    val context = LocalContext.current
    // The links read, in order: terms, restore, privacy.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        FooterLink(R.string.terms_of_use) { onTerms(context) }
        FooterLink(R.string.paywall_restore_purchases, onRestore)
        FooterLink(R.string.privacy_policy) { onPrivacy(context) }
    }
}

@Composable
private fun FooterLink(textRes: Int, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(stringResource(textRes), color = MaterialTheme.colorScheme.onBackground, fontSize = 12.sp)
    }
}

@Composable
fun CloseButton(planType: PaywallActivity.PresentationMode, onClose: () -> Unit) {
    // EXIT mode shows a close icon and every other mode a back arrow. Both call the same onClose
    // and share one content description.
    val icon = if (planType == PaywallActivity.PresentationMode.EXIT) R.drawable.ic_navigation_close else R.drawable.ic_navigation_back
    IconButton(onClick = onClose, modifier = Modifier.addSystemPadding()) {
        Icon(painterResource(icon), contentDescription = stringResource(R.string.paywall_close), tint = Color.White)
    }
}

/** Shows [content] after a short wait. */
@Composable
fun DelayedAppearance(content: @Composable () -> Unit) {
    // remember keeps the flag across recompositions. DisposableEffect(Unit) starts a single 3000
    // ms timer when the composable enters the composition.
    var visible by remember { mutableStateOf(false) }
    DisposableEffect(Unit) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ visible = true }, 3000)
        // The handler is local, so removing all of its callbacks cancels only this timer. Leaving
        // before 3 s means the flag is never set.
        onDispose { handler.removeCallbacksAndMessages(null) }
    }
    // Until the timer fires, nothing is composed and no space is taken.
    if (visible) content()
}

@Composable
fun PremiumFeaturesList(features: List<String>, modifier: Modifier, textColor: Color) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // One row per string, each with a primary-tinted check icon in front of it.
        features.forEach { feature ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(painterResource(R.drawable.ic_check_outlined), null, Modifier.size(16.dp), MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(8.dp))
                Text(feature, color = textColor, fontSize = 16.sp)
            }
        }
    }
}

@Composable
fun ToggleIndicator(isSelected: Boolean) {
    // Same 8 dp dot as the onboarding pager: primary when selected, onBackground otherwise.
    val color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground
    Box(Modifier.size(8.dp).background(color, CircleShape))
}

@Composable
fun ProductsContainer(content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
}

/** One card a plan; the chosen one is outlined. */
@Composable
fun ProductOptions(viewModel: TwoSubscriptionsPaywallViewModel) {
    // Cards are matched to the selection by productId. If no product has the selected id, no card
    // is outlined, and products sharing an id are all outlined. A click passes the card's
    // productId to the view model.
    viewModel.state.products.forEach { product ->
        val selected = product.productId == viewModel.state.selectedProductId
        val border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else BorderStroke(1.dp, MaterialTheme.colorScheme.onBackground)
        Row(
            Modifier.fillMaxWidth()
                .border(border, RoundedCornerShape(12.dp))
                .clickable { viewModel.onProductClick(product.productId) }
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                // A missing period title shows as empty text; the reference price and the savings
                // label appear only when present.
                Text(product.periodTitle ?: "", color = Color.White, fontSize = 16.sp)
                product.referencePriceText?.let { Text(it, color = MaterialTheme.colorScheme.onBackground, fontSize = 12.sp) }
            }
            product.savingsText?.let { LabelText(it, Modifier.padding(end = 8.dp)) }
            Text(product.fullPrice, color = Color.White, fontSize = 16.sp)
        }
    }
}

@Composable
fun BillingButton(text: String, onClick: () -> Unit, modifier: Modifier, textStyle: TextStyle, iconRes: Int) {
    // The icon comes after the text, with an 8 dp gap, and takes its colour from the button's
    // content colour.
    Button(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(12.dp)) {
        Text(text, style = textStyle)
        Spacer(Modifier.width(8.dp))
        Icon(painterResource(iconRes), contentDescription = null, Modifier.size(16.dp))
    }
}

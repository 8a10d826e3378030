/*
 * Builds the Compose screens of a two-plan subscription paywall. TwoSubscriptionsPaywall is the
 * entry point: it reports the screen as shown once, starts collecting the view model's one-off
 * events in HandleExternalEvents, and renders PaywallBody, which wraps PaywallScaffold in a theme
 * and hands the main and bottom areas to PaywallSheetLayout. The view model is shared by the
 * composables here: BillingSection reads its state, and PaywallWithActions routes user actions to
 * its handlers. A SharedPreferences flag read in PaywallHeader decides whether the close button
 * appears with a delay.
 */
package unnamed

import android.content.Context
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.revenuecat.purchases.PurchaseParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Lays out the paywall header inside a full-size Box: the close button, a title pinned to the top,
 * and a logo, product name and feature list pinned 56dp above the bottom. The first-launch flag is
 * read on every composition. When it is still true, apply() updates the in-memory value at once
 * and writes to disk in the background, so later reads in the same process return false.
 */
@Composable
internal fun PaywallHeader(
    planType: PaywallActivity.PresentationMode,
    onClose: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Held in one lambda so the delayed branch and the immediate branch draw the same
        // CloseButton with the same arguments.
        val closeButton: @Composable () -> Unit = {
            CloseButton(planType, onClose)
        }

        val context = LocalContext.current
        // The file name and key together must stay stable, or every install would count as a first
        // launch again and get the delayed button.
        val prefs = context.getSharedPreferences("paywall_close_button.prefs", Context.MODE_PRIVATE)
        val isFirstLaunch = prefs.getBoolean("key_first_launch", true)
        if (isFirstLaunch) {
            prefs.edit().putBoolean("key_first_launch", false).apply()
        }

        // On the very first launch the close button appears with a delay
        if (isFirstLaunch) {
            DelayedAppearance {
                closeButton()
            }
        } else {
            closeButton()
        }

        Text(
            text = stringResource(R.string.subscription_choose_plan),
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp)
                .addSystemPadding(),
            color = Color.White,
            fontSize = 18.sp,
            lineHeight = 22.sp
        )

        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 56.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row {
                Image(
                    painter = painterResource(R.drawable.logo),
                    contentDescription = null,
                    modifier = Modifier.size(52.dp)
                )

                // IntrinsicSize.Min makes the text only as wide as its longest word, so the
                // product name breaks between words and stacks.
                Text(
                    text = stringResource(R.string.subscription_aruler_premium),
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .width(IntrinsicSize.Min),
                    color = Color.White,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.ExtraLight,
                    lineHeight = 44.sp
                )

                // Matches the 52dp logo on the other side, so the stacked title stays horizontally
                // centred in the Row.
                Spacer(modifier = Modifier.size(52.dp))
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)
            ) {
                PremiumFeaturesList(
                    listOf(
                        stringResource(R.string.premium_tools),
                        stringResource(R.string.premium_tools_no_ads),
                        stringResource(R.string.premium_tools_archive)
                    ),
                    Modifier.align(Alignment.Center),
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}

/**
 * Caps the font scale that reaches content at 1.5 and keeps the pixel density unchanged, so only
 * sp sizes are clamped and dp sizes are untouched. For example, a system font scale of 2.0 becomes
 * 1.5, while 1.3 passes through as 1.3.
 */
@Composable
internal fun FontScaleWrapper(content: @Composable () -> Unit) {
    val currentDensity = LocalDensity.current
    val currentFontScale = currentDensity.fontScale
    val limitedFontScale = if (currentFontScale > 1.5f) 1.5f else currentFontScale
    val customDensity = Density(currentDensity.density, limitedFontScale)
    CompositionLocalProvider(LocalDensity provides customDensity, content)
}

/**
 * Draws two toggle indicators, the first selected and the second not. The column is centred in the
 * parent Box, and the 150dp spacer under the Row lengthens it, which lifts the indicators about
 * 75dp above the vertical centre.
 */
@Composable
internal fun BoxScope.PlanToggleSection() {
    Column(
        modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row {
            listOf(true, false).forEachIndexed { index, isSelected ->
                ToggleIndicator(isSelected = isSelected)
                // The index check puts the 12dp gap only between the two indicators, never after
                // the last one.
                if (index < 1) Spacer(modifier = Modifier.width(12.dp))
            }
        }
        Spacer(modifier = Modifier.height(150.dp))
    }
}

/**
 * Reads the context outside PaywallTheme and passes it into the themed content explicitly.
 */
@Composable
internal fun PaywallSheet(
    planType: PaywallActivity.PresentationMode,
    viewModel: TwoSubscriptionsPaywallViewModel,
) {
    val context = LocalContext.current
    PaywallTheme {
        PaywallSheetContent(planType, viewModel, context)
    }
}

@Composable
internal fun PaywallWithActions(
    viewModel: TwoSubscriptionsPaywallViewModel,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // rememberSaveable runs the check once and keeps the result across recreation, so a rotation
    // cannot switch the user to a different variation.
    val showTrialVariation = rememberSaveable { shouldShowTrialVariation(context) }
    // Keyed on the view model and the context, so the callbacks are rebuilt only when one of these
    // changes. The arguments are positional, so their order must match the PaywallActions
    // parameters.
    val actions = remember(viewModel, context) {
        PaywallActions(
            viewModel::onProductClick,
            viewModel::onBillingButtonClick,
            viewModel::onClickRestore,
            viewModel::onClickExit,
            { openPrivacyPolicy(context) },
            { openTermsOfUse(context) },
            { viewModel.onTrialToggle() }
        )
    }
    PaywallTheme {
        PaywallLayout(content, actions, showTrialVariation)
    }
}

/**
 * Bottom-aligned billing block with the product options, the purchase button and a description
 * area of fixed height. Each value comes from viewModel.state at composition time.
 */
@Composable
internal fun BoxScope.BillingSection(
    viewModel: TwoSubscriptionsPaywallViewModel
) {
    val density = LocalDensity.current
    val messageLineHeight = 14.sp
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ProductsContainer {
            ProductOptions(viewModel)
        }

        BillingButton(
            text = viewModel.state.purchaseButtonTitle.toString(),
            onClick = viewModel::onBillingButtonClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, top = 12.dp, end = 4.dp, bottom = 8.dp),
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.surface,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 19.sp
            ),
            iconRes = R.drawable.ic_arrow_continue
        )

        // Reserves room for three lines of the bottom message
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .height(with(density) { messageLineHeight.toDp() } * 3f)
                .wrapContentHeight(Alignment.CenterVertically)
        ) {
            // A null description becomes an empty string, while the box keeps its reserved height,
            // so the layout above it does not move.
            Text(
                text = viewModel.state.productDescription ?: "",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = messageLineHeight
            )
        }
    }
}

/**
 * Centred error view with an icon, two message lines and a bordered button that calls onRetry.
 */
@Composable
internal fun BoxScope.ErrorContent(
    onRetry: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_info),
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        Text(
            text = stringResource(R.string.error_common),
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp
        )
        Text(
            text = stringResource(R.string.error_check_connection),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.sp
        )
        Button(
            onClick = onRetry,
            modifier = Modifier.padding(top = 64.dp, bottom = 78.dp),
            border = BorderStroke(1.5.dp, SolidColor(Color.White)),
            contentPadding = PaddingValues(72.dp, 16.dp, 72.dp, 16.dp)
        ) {

        }
    }
}

/**
 * Collects the view model's events while this composable stays in composition. The constant key
 * starts the collector once and does not restart it when the arguments change. collectLatest
 * cancels the handling of an earlier event when a newer one arrives.
 */
@Composable
internal fun HandleExternalEvents(
    events: Flow<TwoSubscriptionsPaywallV1ViewModel.ViewEvent>,
    onNavigate: (PaywallActivity.PaywallTrigger) -> Unit,
    onClose: () -> Unit
) {
    val activity = LocalActivity.current
    LaunchedEffect(true) {
        events.collectLatest { event ->
            when (event) {
                is TwoSubscriptionsPaywallV1ViewModel.ViewEvent.PurchaseRequest -> {
                    // Without an activity, no PurchaseParams can be built and the purchase request
                    // is dropped.
                    if (activity != null) {
                        // RevenueCat's purchase flow needs the hosting activity together with the
                        // chosen package.
                        val params = PurchaseParams.Builder(activity, event.packageToBuy).build()
                        event.repository.purchase(params, {}, {})
                    }
                }
                is TwoSubscriptionsPaywallV1ViewModel.ViewEvent.NavigateBack -> onNavigate(event.navigationSource)
                TwoSubscriptionsPaywallV1ViewModel.ViewEvent.RestorePurchases -> onClose()
            }
        }
    }
}

/**
 * Applies PaywallScreenTheme around the scaffold so everything inside uses that theme's colours.
 */
@Composable
internal fun PaywallBody(
    planType: PaywallActivity.PresentationMode,
    viewModel: TwoSubscriptionsPaywallViewModel,
) {
    PaywallScreenTheme {
        PaywallScaffold(planType, viewModel)
    }
}

@Composable
internal fun LabelText(
    text: String,
    modifier: Modifier,
    background: Color = MaterialTheme.colorScheme.primary,
    color: Color = MaterialTheme.colorScheme.onPrimary
) {
    // clip comes before background, so the fill is drawn in the rounded 6dp shape; the reverse
    // order would paint square corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .background(background)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(6.dp),
            color = color,
            fontSize = 12.sp,
            lineHeight = 14.sp
        )
    }
}

/**
 * Screen entry point. By default the view model comes from Hilt and is scoped to the nearest
 * ViewModelStoreOwner.
 */
@Composable
internal fun TwoSubscriptionsPaywall(
    planType: PaywallActivity.PresentationMode,
    onNavigate: (PaywallActivity.PaywallTrigger) -> Unit,
    onClose: () -> Unit,
    viewModel: TwoSubscriptionsPaywallViewModel = hiltViewModel()
) {
    // The Unit key makes onScreenShown run once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.onScreenShown()
    }
    // Event collection is set up next to the body, so navigation, close and purchase events are
    // handled while the screen is shown.
    HandleExternalEvents(viewModel.events, onNavigate, onClose)
    PaywallBody(planType, viewModel)
}

/**
 * Splits the sheet into main content and bottom content, and both receive the same view model
 * instance.
 */
@Composable
internal fun PaywallScaffold(
    planType: PaywallActivity.PresentationMode,
    viewModel: TwoSubscriptionsPaywallViewModel
) {
    PaywallSheetLayout(
        modifier = Modifier.fillMaxSize(),
        content = { PaywallMainContent(viewModel, planType) },
        bottomContent = { PaywallBottomContent(viewModel) }
    )
}

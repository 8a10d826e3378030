/*
 * Builds a full-screen, black-background Compose paywall driven by a BlackFridayPaywallViewModel.
 * The view model's purchase-result flow is collected once and turned into callbacks or a toast,
 * and its countdown and purchase state decide between a spinner and the offer content.
 * StatusContent stacks a decorative Header (rays, title, discount badge) behind a bottom column of
 * price box, subscribe button and legal links. Clicks go straight back to view model methods, and
 * a close button is drawn last so it sits on top.
 */
package unnamed

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity
import java.util.Locale
import kotlin.math.roundToInt

val ScreenVersion = 66307
val ScreenWidth = 375.dp
val CardWidth = 407.dp
/**
 * Used both as the title's line height in its text style and as the per-line height in the title's
 * custom layout, so the two stay in step.
 */
val TitleFontSize = 68.sp
val CloseButtonSize = 119.dp
val TopPadding = 50.dp

@Composable
fun BlackFridayPaywall(
    onPurchase: PaywallActivity.PurchaseWrapper,
    onSyncFailed: (PaywallPurchaseResult) -> Unit,
    onNothingToRestore: (PaywallPurchaseResult) -> Unit,
    onSuccess: () -> Unit,
    viewModel: BlackFridayPaywallViewModel = viewModel<BlackFridayPaywallViewModel>()
) {
    // Captured here so the long-running collector below can show toasts without reading
    // composition locals.
    val context = LocalContext.current

    // Keyed on the view model, so collection runs for as long as this composable stays with the
    // same instance and restarts if the instance changes.
    LaunchedEffect(viewModel) {
        viewModel.paywallPurchaseState.collect { state ->
            when (state) {
                is PaywallPurchaseResult.Success -> onSuccess()
                is PaywallPurchaseResult.Error -> {
                    // A cancelled purchase ends silently, and any other error shows a short
                    // generic toast.
                    if (!state.isUserCancelled) {
                        Toast.makeText(context, R.string.common_something_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                }
                is PaywallPurchaseResult.PurchaseRestored -> {
                    // A restore with products hands the wrapper back to the view model, while an
                    // empty restore result is forwarded to the caller unchanged.
                    if (state.restorableProducts.isNotEmpty()) {
                        viewModel.onPurchasesRestored(onPurchase)
                    } else {
                        onNothingToRestore(state)
                    }
                }
                is PaywallPurchaseResult.SyncFailed -> onSyncFailed(state)
                else -> Unit
            }
        }
    }

    val state: Countdown? by viewModel.state.collectAsState()

    // Keyed on whether the countdown is null, not on its value, so ticks do not restart it. It
    // also runs on first composition, so a countdown that starts out null triggers
    // onCountdownFinished at once.
    LaunchedEffect(state == null) {
        if (state == null) {
            viewModel.onCountdownFinished()
        }
    }

    // With enabled set to false this handler does not intercept back presses, so onBackClick is
    // not reached from here.
    BackHandler(enabled = false, onBack = viewModel::onBackClick)

    // Children of this Box are drawn in order, so the close button below is layered over the
    // content or spinner.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        val currentPurchaseState = viewModel.purchaseState.collectAsState().value
        val currentState = state

        // The spinner stays until both the purchase state and the countdown are non-null.
        if (currentPurchaseState != null && currentState != null) {
            StatusContent(currentPurchaseState, currentState, viewModel)
        } else {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color.White)
        }

        // Top padding keeps the button clear of the status bar area, and the start padding insets
        // it from the left edge.
        CloseButton(viewModel::onCloseClick, modifier = Modifier.padding(start = 20.dp, top = 50.dp))
    }
}

@Composable
fun CloseButton(onClick: () -> Unit, modifier: Modifier) {
    // Clip comes before background and clickable, so both the fill and the ripple take the
    // circular shape.
    Box(
        modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(BlackFridayCloseButtonColor)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.ic_black_friday_close),
            contentDescription = stringResource(R.string.paywall_close),
            modifier = Modifier.size(20.dp)
        )
    }
}

@Composable
fun Header(discount: Int?) {
    // The box is forced to 440dp and bottom-aligned in whatever height it gets, and may exceed it.
    // clipToBounds, applied first, cuts off the overflow. For example, with 300dp available, the
    // top 140dp of the header is hidden.
    Box(
        Modifier.fillMaxSize()
            .clipToBounds()
            .wrapContentHeight(align = Alignment.Bottom, unbounded = true)
            .height(440.dp)
    ) {
        RaysBackground(Modifier.fillMaxSize())
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 130.dp, end = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = buildSpecialOfferLabel(),
                autoSize = TextAutoSize.StepBased(minFontSize = 9.sp, maxFontSize = 13.sp),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = blackFridayTextStyle(13.sp, 16.sp, Color.Black, FontWeight.ExtraBold, 0.154.em)
            )
            Spacer(modifier = Modifier.height(14.dp))
            // Starts at one line and is updated from onTextLayout once the auto-sized title
            // reports its real line count.
            val titleLineCount = remember { mutableIntStateOf(1) }
            val title = stringResource(R.string.black_friday_title).uppercase(Locale.getDefault())
            // The count is read through a lambda inside the layout block, so a change triggers
            // only a new measure pass rather than recomposition of this Column.
            val lineCountProvider: () -> Int = remember { { titleLineCount.intValue } }
            Text(
                text = title,
                // Sizes the title to its line height times the current line count
                modifier = Modifier.layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // Height is one line height per line, ignoring the text's own measured height.
                    // At density 2 and font scale 1, 68sp is 136px, so a two-line title is 272px
                    // tall.
                    val height = TitleFontSize.toPx().roundToInt() * lineCountProvider()
                    layout(placeable.width, height) { placeable.place(0, 0) }
                },
                autoSize = TextAutoSize.StepBased(minFontSize = 32.sp, maxFontSize = 76.sp),
                textAlign = TextAlign.Center,
                maxLines = 2,
                onTextLayout = remember<(TextLayoutResult) -> Unit> { { titleLineCount.intValue = it.lineCount } },
                style = blackFridayTextStyle(76.sp, TitleFontSize, Color.Black, FontWeight.ExtraBold, -0.013.em)
            )
            Spacer(modifier = Modifier.height(10.dp))
            Image(
                painter = painterResource(R.drawable.ic_black_friday_sale),
                contentDescription = stringResource(R.string.special_offer_label_sale)
            )
        }
        // Placed against the top-end corner of the 440dp box, 352dp down and 24dp in from the
        // right.
        DiscountBadge(
            discount,
            93.dp,
            Modifier.align(Alignment.TopEnd).padding(top = 352.dp, end = 24.dp)
        )
    }
}

@Composable
fun CardLayout(
    offset: Float,
    background: @Composable () -> Unit,
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    // Rebuilt only when offset changes. The policy receives two measurable lists, matching the two
    // slots passed to Layout below.
    val measurePolicy = remember(offset) {
        MultiContentMeasurePolicy { (backgroundMeasurables, contentMeasurables), constraints ->
            val contentPlaceables = contentMeasurables.map { it.measure(constraints) }
            // With no content, the size falls back to the incoming minimum constraints.
            val width = contentPlaceables.maxOfOrNull { it.width } ?: constraints.minWidth
            val height = contentPlaceables.maxOfOrNull { it.height } ?: constraints.minHeight
            // Offset is read as dp. For example, an offset of 20f at density 2 gives an inset of
            // 40px.
            val inset = offset.dp.roundToPx()
            val backgroundPlaceables = backgroundMeasurables.map {
                // The background is fixed to the content width and to the content height minus the
                // inset, never below zero. A 300x200px content with a 40px inset gets a 300x160px
                // background.
                it.measure(Constraints.fixed(width, (height - inset).coerceAtLeast(0)))
            }
            layout(width, height) {
                // Background is placed first and pushed down by the inset, and content goes after
                // it at the origin so it draws on top.
                backgroundPlaceables.forEach { it.place(0, inset) }
                contentPlaceables.forEach { it.place(0, 0) }
            }
        }
    }
    Layout(contents = listOf(background, content), modifier = modifier, measurePolicy = measurePolicy)
}

@Composable
fun RaysBackground(modifier: Modifier) {
    val painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.bg_black_friday_rays))
    Canvas(modifier) {
        // Scales the vector to the full canvas size, whatever its intrinsic aspect ratio.
        with(painter) { draw(size) }
    }
}

@Composable
fun StatusContent(state: PurchaseState, countdown: Countdown, viewModel: BlackFridayPaywallViewModel) {
    val context = LocalContext.current
    // The Header fills the whole area behind, and the Column is aligned to the bottom so the
    // controls overlay its lower part.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        Header(state.discount)
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            PriceDetails(
                state = state,
                modifier = Modifier
            )
            SubscribeButton(
                onClick = { viewModel.onBuyClick(countdown) },
                modifier = Modifier
            )
            LegalLinks(
                onTermsClick = { viewModel.onTermsClick(context) },
                onPrivacyClick = { viewModel.onPrivacyClick(context) },
                onRestoreClick = viewModel::onRestoreClick
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PriceDetails(state: PurchaseState, modifier: Modifier) {
    // requiredHeight keeps the box at 92dp even if the parent's constraints allow less or more.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .requiredHeight(92.dp)
            .drawBehind(
                remember<DrawScope.() -> Unit> {
                    {
                        drawRoundRect(
                            color = Color.White,
                            cornerRadius = CornerRadius(16.dp.toPx()),
                            style = Stroke(width = 1.dp.toPx())
                        )
                    }
                }
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f).padding(start = 16.dp, top = 22.dp, end = 12.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = pluralStringResource(R.plurals.template_years, 1, 1).uppercase(Locale.getDefault()),
                style = blackFridayTextStyle(14.sp, 16.sp, Color.White, FontWeight.Bold)
            )
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = state.product.price.formatted,
                    style = blackFridayTextStyle(14.sp, 16.sp, Color.White, FontWeight.Medium)
                )
            }
        }
        // Fixed-width column on the right for the two stacked labels, which auto-size down so they
        // stay on one line each.
        Box(Modifier.width(CloseButtonSize), contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier.offset(x = 0.dp).padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.black_friday_per).uppercase(Locale.getDefault()),
                    autoSize = TextAutoSize.StepBased(minFontSize = 7.sp, maxFontSize = 10.sp),
                    maxLines = 1,
                    style = blackFridayTextStyle(10.sp, 12.sp, BlackFridayPerLabelColor, FontWeight.Medium, 0.1.em)
                )
                Text(
                    text = stringResource(R.string.black_friday_year).uppercase(Locale.getDefault()),
                    autoSize = TextAutoSize.StepBased(minFontSize = 10.sp, maxFontSize = 16.sp),
                    maxLines = 1,
                    style = blackFridayTextStyle(16.sp, 20.sp, Color.White, FontWeight.ExtraBold, 0.0625.em)
                )
            }
        }
    }
}

@Composable
fun SubscribeButton(onClick: () -> Unit, modifier: Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(Color.White)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 32.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.black_friday_subscribe),
            style = blackFridayTextStyle(16.sp, 24.sp, BlackFridaySubscribeTextColor, FontWeight.Bold, -0.24.sp)
        )
        Image(
            painter = painterResource(R.drawable.ic_black_friday_arrow_right),
            contentDescription = null, // decorative
            modifier = Modifier.size(24.dp)
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LegalLinks(
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onRestoreClick: () -> Unit
) {
    // Each entry pairs a string resource with its callback, so adding a link takes only one more
    // pair.
    val links = listOf(
        R.string.terms_of_use to onTermsClick,
        R.string.privacy_policy to onPrivacyClick,
        R.string.paywall_restore_purchases to onRestoreClick
    )
    val style = blackFridayTextStyle(10.sp, 12.sp, BlackFridayLegalLinkColor, FontWeight.Medium, 0.3.sp)
    // FlowRow wraps the links onto further centred lines when the translated texts do not fit in
    // one row.
    FlowRow(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        itemVerticalAlignment = Alignment.CenterVertically
    ) {
        links.forEach { (textRes, onClick) ->
            Text(
                text = stringResource(textRes),
                modifier = Modifier.clickable(onClick = onClick),
                style = style
            )
        }
    }
}

/**
 * Marked composable because stringResource needs the current composition. The label joins the
 * offer title and the translated text with a middle dot, then uppercases it in the default locale.
 */
@Composable
fun buildSpecialOfferLabel(): String {
    val label = "${BlackFridayOffer.TITLE} \u00b7 ${stringResource(R.string.black_friday_special_offer)}"
    return label.uppercase(Locale.getDefault())
}

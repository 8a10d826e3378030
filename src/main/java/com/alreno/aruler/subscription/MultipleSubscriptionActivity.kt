/*
 * Shows a three-plan subscription paywall, lets the user pick a plan and starts a purchase through
 * the base activity. onCreate styles the screen by experiment variant, picks a layout mode from
 * intent extras, wires the offer buttons and calls loadPrices. loadPrices opens a fresh
 * BillingConnection and loads the paywall in a coroutine, then fills the three offers by list
 * index 0, 1 and 2. Choosing an offer goes through showProduct, which stores selectedProduct; the
 * next button and onPurchaseResult both read it. Separately, onStart runs a once-per-second
 * countdown on a main-thread Handler while the measurement limit is used up, and onStop cancels
 * it.
 */
package com.alreno.aruler.subscription

import analytics.AnalyticsLogger
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import billing.BillingConnection
import billing.PurchaseStatus
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.android.billingclient.api.ProductDetails
import com.alreno.aruler.R
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig
import com.alreno.aruler.ui.VideoView
import databinding.ActivitySubscriptionMultipleBinding
import experiments.ExperimentVariants
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import limits.LimitedMeasurementsRepository
import paywalls.PaywallLoader

/**
 * Abstract, so a concrete subclass is what gets launched; it relies on closeScreen,
 * hasBackNavigation and doPurchase from SubscriptionActivity.
 */
abstract class MultipleSubscriptionActivity : SubscriptionActivity() {

    /**
     * Read once when the activity is constructed; activationTime is used in milliseconds, both as
     * the countdown length and as the progress total.
     */
    private val measurementsParams = LimitedMeasurementsConfig.params()
    private lateinit var limitedMeasurementsRepository: LimitedMeasurementsRepository

    /**
     * Bound to the main looper so tickRunnable can touch views directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Deadline in epoch milliseconds, set in onStart before the first updateCountdown call.
     */
    private var endTimeMillis: Long = 0L
    /**
     * A single instance, so removeCallbacksAndMessages cancels every pending tick; each tick
     * reposts itself from updateCountdown.
     */
    private val tickRunnable = Runnable {
        updateCountdown()
    }

    private var paywall: AdaptyPaywall? = null
    /**
     * Filled by loadPrices in paywall order; index 0 is month, 1 is three months, 2 is year.
     */
    private var products: List<AdaptyPaywallProduct>? = null
    /**
     * Stays null until showProduct gets a product, and while it is null the next button does
     * nothing.
     */
    private var selectedProduct: AdaptyPaywallProduct? = null
    /**
     * Replaced on every loadPrices call and closed in onDestroy.
     */
    private var billingConnection: BillingConnection? = null
    private lateinit var logger: AnalyticsLogger
    private lateinit var binding: ActivitySubscriptionMultipleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySubscriptionMultipleBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        val isVariantB = ExperimentVariants.variant(ExperimentVariants.Variant.DEFAULT.key, null) === ExperimentVariants.Variant.B

        // Same drawable choice as the background value computed on the next line.
        binding.offerMonth.setBackgroundResource( if (isVariantB) R.drawable.selectable_subscription_offer_variant_b else R.drawable.selectable_subscription_offer )
        val background = if (isVariantB) R.drawable.selectable_subscription_offer_variant_b else R.drawable.selectable_subscription_offer
        binding.offer3Months.setBackgroundResource(background)
        binding.offerYear.setBackgroundResource(background)

        val textColor = if (isVariantB) R.color.black else R.color.white
        val textColorValue = ContextCompat.getColor(this, textColor)
        val colorStateList = ColorStateList.valueOf(textColorValue)

        val start_free_trial = binding.next
        TextViewCompat.setCompoundDrawableTintList(start_free_trial, colorStateList)
        start_free_trial.setTextColor(textColorValue)
        // The textSize setter takes scaled pixels.
        start_free_trial.textSize = if (isVariantB) 16f else 14f
        start_free_trial.setBackgroundResource(if (isVariantB) R.drawable.ripple_start_free_trial_button_variant_b else R.drawable.ripple_start_free_trial_button)

        limitedMeasurementsRepository = LimitedMeasurementsRepository(this)

        val extras = intent.extras
        // The analytics screen key differs per variant, so events from the two variants can be
        // told apart.
        val key = if (isVariantB) "choose_plan_3_yellow" else "choose_plan_3"
        val source = extras?.getString("KEY_SOURCE")
        logger = AnalyticsLogger(
            key,
            source
        )

        // A missing extra falls back to the feature list, while an unrecognised mode hits the else
        // branch and hides every block.
        val showMode = extras?.getString("KEY_SHOW_MODE") ?: "MODE_FEATURE_LIST"
        when (showMode) {
            "MODE_FEATURE_LIST" -> {
                // just show list of feature, remove other stubs
                binding.title.visibility = View.VISIBLE

                binding.limitedCount.visibility = View.GONE
                binding.limitedCountdown.visibility = View.GONE

                binding.featureList.visibility = View.VISIBLE
                binding.limitedMeasurements.visibility = View.GONE
            }

            "MODE_UNLIMITED_MEASUREMENTS" -> {
                //hide and replace title with special block, remove other stubs
                binding.title.visibility = View.GONE

                // show limited count, countdown block
                binding.limitedCount.visibility = View.VISIBLE
                binding.limitedCountdown.visibility = View.VISIBLE
                // Same unit as the progressCurrent value computed in updateCountdown.
                binding.limitedCount.progressTotal = measurementsParams.activationTime

                binding.featureList.visibility = View.GONE
                binding.limitedMeasurements.visibility = View.VISIBLE
            }

            else -> {
                // hide any stub
                binding.title.visibility = View.GONE

                binding.limitedCount.visibility = View.GONE
                binding.limitedCountdown.visibility = View.GONE

                binding.featureList.visibility = View.GONE
                binding.limitedMeasurements.visibility = View.GONE
            }
        }

        // Only the icon depends on hasBackNavigation; a click always reports PREMIUM_ICON_CLOSE.
        val drawableRes = if (hasBackNavigation()) R.drawable.ic_navigation_back else R.drawable.ic_navigation_close
        binding.close.setImageResource(drawableRes)
        binding.close.setOnClickListener { closeScreen(SubscriptionActivity.CloseReason.PREMIUM_ICON_CLOSE) }

        VideoView.setup(binding.video)
        // The indices match the order loadPrices fills the offer texts; a null list passes null,
        // which clears selectedProduct.
        binding.offerMonth.setOnClickListener { binding.showProduct(products?.first()) }
        binding.offer3Months.setOnClickListener { binding.showProduct(products?.getOrNull(1)) }
        binding.offerYear.setOnClickListener { binding.showProduct(products?.getOrNull(2)) }
        binding.next.setOnClickListener { selectedProduct?.let(::doPurchase) }
        binding.tryAgain.setOnClickListener { binding.loadPrices() }

        val errorText = SpannableStringBuilder()
        errorText
            .append(getString(R.string.error_common))
            .append('\n')
        // The span is set before the second line is appended, so only the first message and its
        // newline are enlarged; EXCLUSIVE_EXCLUSIVE keeps text appended later at normal size.
        errorText.setSpan(
            RelativeSizeSpan(1.5f),
            0,
            errorText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        errorText
            .append('\n')
            .append(getString(R.string.error_check_connection))
        binding.error.text = errorText
        // Marks the month tab selected before prices arrive.
        binding.selectPeriodTab("P1M")
        binding.loadPrices()

        // Logged on every onCreate, including after the activity is recreated.
        logger.logEvent("subs_screen_show", null, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        billingConnection?.close()
    }

    /**
     * Back is routed through closeScreen with BUTTON_BACK and reported as handled; every other key
     * returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen(SubscriptionActivity.CloseReason.BUTTON_BACK)
            return true
        }
        return false
    }

    override fun onPurchaseResult(status: PurchaseStatus) {
        // Copied to a local so the null check holds for the reads below.
        val product = selectedProduct
        // Only a successful purchase with a chosen product logs and closes; any other status
        // leaves the screen open.
        if (status.purchased && product != null) {
            val productId = product.productDetails.productId
            val periodKey = product.getPeriodKey()
            logger.logEvent("subs_purchase", productId, periodKey)
            closeScreen(SubscriptionActivity.CloseReason.PREMIUM_ACTIVATION)
        }
    }

    /**
     * Puts the screen in its loading state: next is disabled at half opacity and the offer buttons
     * are disabled until a paywall arrives.
     */
    private fun ActivitySubscriptionMultipleBinding.loadPrices() {
        error.visibility = View.GONE

        next.isEnabled = false
        next.alpha = 0.5f
        next.visibility = View.VISIBLE

        tryAgain.visibility = View.GONE
        loading.visibility = View.VISIBLE
        offers.visibility = View.VISIBLE
        offers.setGroupEnabled(false)

        // Closing the previous connection keeps retries from leaving several connections open.
        billingConnection?.close()
        billingConnection = BillingConnection().also { it.connect(this@MultipleSubscriptionActivity) }

        lifecycleScope.launch {
            val result = PaywallLoader.load(
                this@MultipleSubscriptionActivity,
                "androidDefault2Subs"
            )
            val paywall = result.paywall
            val products = result.products

            // Stored even when null, so a failed retry also clears a list from an earlier load.
            this@MultipleSubscriptionActivity.products = products
            this@MultipleSubscriptionActivity.paywall = paywall

            // Offers are shown only when both the paywall and its products loaded.
            if (paywall != null && products != null) {
                Adapty.logShowPaywall(paywall)
                root.post {
                    loading.visibility = View.GONE
                    offers.setGroupEnabled(true)
                    offerMonth.text = buildPriceText(products.getOrNull(0))
                    offer3Months.text = buildPriceText(products.getOrNull(1))
                    offerYear.text = buildPriceText(products.getOrNull(2))
                    next.isEnabled = true
                    next.alpha = 1f
                    // DEFAULT_INDEX 0 preselects the monthly product.
                    showProduct(products.getOrNull(DEFAULT_INDEX))
                }
            } else {
                // show the error state with the retry button
                root.postDelayed({
                    loading.visibility = View.GONE
                    offers.visibility = View.GONE
                    next.visibility = View.GONE
                    error.visibility = View.VISIBLE
                    tryAgain.visibility = View.VISIBLE
                }, 2000L)
            }
        }
    }

    /**
     * An unknown period, such as a weekly one, leaves all three tabs unselected.
     */
    private fun ActivitySubscriptionMultipleBinding.selectPeriodTab(period: String) {
        offerMonth.isSelected = period == "P1M"
        offer3Months.isSelected = period == "P3M"
        offerYear.isSelected = period == "P1Y"
    }

    private fun ActivitySubscriptionMultipleBinding.showProduct(product: AdaptyPaywallProduct?) {
        if (product != null) {
            selectedProduct = product
            val period = product.getPeriodKey()

            // If no offer has a phase matching the product's period, only selectedProduct changes
            // and the tab, description and button stay as they were.
            val productDetails = product.findOfferDetails()
            val offerId = product.subscriptionDetails?.offerId
            if (productDetails != null) {
                val pricingPhases = productDetails.pricingPhases.pricingPhaseList
                val startPhase = pricingPhases.getOrNull(0)
                // A zero-priced first phase marks a free start. Example: phases [free P1W, 9.99
                // P1M] make originPhase the second phase, so its 9.99 price is shown.
                val isStartFree = startPhase?.priceAmountMicros == 0L
                val hasTrialOffer = offerId != null

                val originPhase = if (isStartFree) pricingPhases.getOrNull(1)
                                  else pricingPhases.getOrNull(0)

                val price = originPhase?.formattedPrice
                // Periods other than P1M, P3M and P1Y give no resource, so priceText is null and
                // hasTrial is false.
                val priceTextId = priceResForPeriod(period)

                val priceText = priceTextId?.let { getString(it, price) }

                val productId = product.productDetails.productId
                logger.logEvent("subs_click", productId, period)

                selectPeriodTab(period)

                // The trial wording needs a free first phase, an offer id and a price text all at
                // once.
                val hasTrial = isStartFree && hasTrialOffer && priceText != null
                description.visibility = View.VISIBLE
                description.text = if (hasTrial) getString(R.string.subscription_description_trial, priceText)
                                   else getString(R.string.subscription_description_no_trial, priceText)

                // Titles come from the paywall remote config and fall back to string resources
                // when a key is missing or not a String; with no paywall the button text is set to
                // null.
                val subscriptionTitles = paywall?.let { paywall ->
                    val context = next.context
                    val trialTitle = paywall.remoteConfig
                        ?.get("button_title_trial") as? String
                        ?: context.getString(R.string.startFreeTrial)
                    val noTrialTitle = paywall.remoteConfig
                        ?.get("button_title_no_trial") as? String
                        ?: context.getString(R.string.continue_title)
                    val selectedIndex = paywall.remoteConfig?.get("selected_index") as? Double
                    ButtonTitles(
                        buttonTitleTrial = trialTitle,
                        buttonTitleNoTrial = noTrialTitle,
                    )
                }
                next.text = if (hasTrial) subscriptionTitles?.buttonTitleTrial else subscriptionTitles?.buttonTitleNoTrial

                // Runs on every selection, not only the first.
                pulseView.startPulse()
            }
        } else {
            selectedProduct = null
        }
    }

    /**
     * Picks the phase whose billing period equals the product's own period, which skips a trial
     * phase of another length. Example: a yearly product with phases [free P1W, P1Y] uses the P1Y
     * price. Returns null for a null product, no matching offer or an unmapped period.
     */
    fun buildPriceText(product: AdaptyPaywallProduct?): SpannableStringBuilder? {
        val phase = product?.findOfferDetails()
            ?.pricingPhases
            ?.pricingPhaseList
            ?.find { it.billingPeriod == product.getPeriodKey() }
            ?: return null
        val priceTextId = priceResForPeriod(phase.billingPeriod) ?: return null
        return SpannableStringBuilder(getString(priceTextId, phase.formattedPrice))
    }

    /**
     * Returns the first offer that contains a phase with the product's period, or null when the
     * product has no subscription offers.
     */
    private fun AdaptyPaywallProduct.findOfferDetails(): ProductDetails.SubscriptionOfferDetails? {
        val offerDetails = productDetails?.subscriptionOfferDetails
        return offerDetails
            ?.find {
                it.pricingPhases.pricingPhaseList.any { phase -> phase.billingPeriod == getPeriodKey() }
            }
    }

    /**
     * Enables each view referenced by the offers group, looked up from the root view; ids with no
     * view are skipped.
     */
    private fun ActivitySubscriptionMultipleBinding.setGroupEnabled(enable: Boolean) {
        offers.referencedIds
            .forEach { id -> offers.rootView.findViewById<View>(id)?.isEnabled = enable }
    }

    /**
     * Builds keys like P1M: the letter P, the unit count and the first letter of the unit name, so
     * 3 units of MONTH give P3M. Without subscription details the result matches none of the three
     * known periods.
     */
    private fun AdaptyPaywallProduct.getPeriodKey() = subscriptionDetails?.subscriptionPeriod.let {
        buildString {
            append('P')
            append(it?.numberOfUnits)
            append(it?.unit?.name?.firstOrNull())
        }
    }

    class ButtonTitles(
        val buttonTitleTrial: String,
        val buttonTitleNoTrial: String,
    )

    /**
     * Runs every time the screen becomes visible, so the countdown resumes after onStop.
     */
    override fun onStart() {
        super.onStart()
        if (measurementsParams.active()) {
            val remainingCount = limitedMeasurementsRepository.remainingCount()
            // Any remaining measurement hides the countdown blocks, even in unlimited-measurements
            // mode.
            if (remainingCount != 0) {
                binding.limitedCount.visibility = View.GONE
                binding.limitedCountdown.visibility = View.GONE
                return
            }

            // count down until the measurement limit is lifted
            val preferences = limitedMeasurementsRepository.preferences
            // With no stored time the -1 default puts the deadline in the past, so the first
            // updateCountdown hides the blocks.
            val lastMeasurementTime = preferences.getLong("key_last_used_time", -1L)
            endTimeMillis = lastMeasurementTime + measurementsParams.activationTime

            val limitedCount = binding.limitedCount
            limitedCount.count = 0

            // Clears pending ticks so a restart cannot run two tick chains at once.
            handler.removeCallbacksAndMessages(null)
            updateCountdown()
        }
    }

    private fun updateCountdown() {
        val remainingTime = endTimeMillis - Date().time
        val remainingMillis = if (remainingTime > 0) remainingTime else 0

        if (remainingMillis > 0) {
            // update progress view
            val progress = measurementsParams.activationTime - remainingMillis
            binding.limitedCount.progressCurrent = progress

            // timer update
            val duration = Duration.ofMillis(remainingMillis)
            // Example: 3,725,000 ms left gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
            // seconds, shown as 01:02:05.
            binding.limitedCountdown.text = String.format(
                locale = Locale.getDefault(),
                format = "%02d:%02d:%02d",
                duration.toHours(),
                duration.toMinutes() % 60,
                duration.seconds % 60
            )
            // update the timer every second
            handler.postDelayed(tickRunnable, 1000L)
        } else {
            // time is up
            binding.limitedCountdown.visibility = View.GONE
            binding.limitedCount.visibility = View.GONE
            // Ends the tick chain once the deadline passes.
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onStop() {
        super.onStop()
        // No ticks run while the screen is hidden; onStart recomputes the deadline from the stored
        // time.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * Maps the three known period keys to price string resources and returns null for any
         * other key.
         */
        fun priceResForPeriod(period: String): Int? {
            return when (period) {
                "P1M" -> R.string.subscription_price_month
                "P3M" -> R.string.subscription_price_3_months
                "P1Y" -> R.string.subscription_price_1_year
                else -> null
            }
        }

    }
}

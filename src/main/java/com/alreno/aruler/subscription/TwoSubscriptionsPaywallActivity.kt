/*
 * Shows a paywall that offers two subscription products side by side, with an optional free-trial
 * label and a countdown for a limited-measurements lock. onCreate picks which header blocks are
 * visible from the launch intent's show mode, wires the click listeners, builds the error text and
 * then calls loadPrices. loadPrices fetches the paywall and its products in lifecycleScope, fills
 * both price buttons and then preselects a product. selectProduct and onPurchaseStatusChanged
 * share the selectedProduct, products and paywall fields, so the Next button and purchase logging
 * only work once loading has filled them. The countdown is restarted in onStart and stopped in
 * onStop through the shared main-thread handler.
 */
package com.alreno.aruler.subscription

import a8.LimitedMeasurementsRepository
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import b9.TwoSubscriptionsPaywallBinding
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.android.billingclient.api.ProductDetails
import com.alreno.aruler.R
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig
import com.alreno.aruler.ui.VideoView
import ga.AnalyticsLogger
import j9.BillingConnector
import j9.PurchaseStatus
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import z7.PaywallRepository

abstract class TwoSubscriptionsPaywallActivity : SubscriptionActivity() {

    /**
     * Holds values read from the paywall's remote config: the product index to preselect and the
     * Next button labels for the trial and no-trial cases.
     */
    class ButtonTitles(
        val selectedIndex: Int,
        val buttonTitleTrial: String,
        val buttonTitleNoTrial: String
    )

    private var paywall: AdaptyPaywall? = null
    private var products: List<AdaptyPaywallProduct>? = null
    private var selectedProduct: AdaptyPaywallProduct? = null

    /**
     * Epoch milliseconds at which the limited-measurements lock ends; it stays 0 until onStart
     * computes it.
     */
    private var activationEndTime = 0L
    private lateinit var limitedMeasurementsRepository: LimitedMeasurementsRepository
    private lateinit var binding: TwoSubscriptionsPaywallBinding
    /**
     * Read once when the activity is constructed; both onStart and updateCountdown use this same
     * snapshot.
     */
    private val limitedParams = LimitedMeasurementsConfig.params()

    private var billing: BillingConnector? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so handler.removeCallbacksAndMessages(null) can cancel every
     * pending tick.
     */
    private val countdownTick = Runnable { updateCountdown() }

    private lateinit var logger: AnalyticsLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TwoSubscriptionsPaywallBinding.inflate(LayoutInflater.from(this)).also { binding ->
            setContentView(binding.root)
        }
        limitedMeasurementsRepository = LimitedMeasurementsRepository(this)

        val source = intent.extras?.getString("KEY_SOURCE")
        logger = AnalyticsLogger("choose_plan_2_subs", source)

        // When the intent has no show mode, the feature-list layout is used; any unknown mode
        // hides every header block.
        when (intent.extras?.getString("KEY_SHOW_MODE") ?: "MODE_FEATURE_LIST") {
            "MODE_FEATURE_LIST" -> {
                binding.title.isVisible = true
                binding.limitedCount.isVisible = false
                binding.limitedCountdown.isVisible = false
                binding.featureList.isVisible = true

                binding.limitedMeasurements.isGone = true
            }

            "MODE_UNLIMITED_MEASUREMENTS" -> {
                binding.title.isVisible = false

                binding.limitedCount.isVisible = true
                binding.limitedCountdown.isVisible = true
                val activationTime = limitedParams.activationTime
                // The progress bar's total is the full lock duration, and updateCountdown later
                // sets the elapsed part against it.
                binding.limitedCount.setProgressTotal(activationTime)

                binding.featureList.isGone = true
                binding.limitedMeasurements.isVisible = true
            }

            else -> {
                binding.title.isGone = true
                binding.limitedCount.isGone = true
                binding.limitedCountdown.isGone = true
                binding.featureList.isGone = true
                binding.limitedMeasurements.isGone = true
            }
        }

        (if (isBackNavigation()) R.drawable.ic_navigation_back else R.drawable.ic_navigation_close)
            .also { res ->
                binding.close.setImageResource(res)
            }

        binding.close.setOnClickListener {
            this@TwoSubscriptionsPaywallActivity.finish()
        }

        VideoView.prepare(binding.video)

        // select the first product
        binding.offerButtonMonth.setOnClickListener {
            // Before prices load, products is null, so this passes null and selectProduct clears
            // the selection.
            selectProduct(binding, products?.get(DEFAULT_SELECTED_INDEX))
        }
        // select the second product
        binding.offerButtonYear.setOnClickListener {
            selectProduct(binding, products?.get(DEFAULT_SELECTED_INDEX + 1))
        }
        // onClickListener to launch the purchase event
        binding.next.setOnClickListener {
            // Taps on Next do nothing until a product has been selected.
            selectedProduct?.let { product ->
                makePurchase(product, findOfferForPeriod(product))
            }
        }
        // repeat the loading of product info
        binding.tryAgain.setOnClickListener {
            loadPrices(binding)
        }

        // fill in the description of the connection error
        val builder = SpannableStringBuilder()
        builder.append(getString(R.string.error_common))
        builder.append('\n')
        // The 1.5x span covers only the first message and its newline; with
        // SPAN_EXCLUSIVE_EXCLUSIVE, text appended after it stays at normal size.
        builder.setSpan(
            RelativeSizeSpan(1.5f), 0, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append('\n')
        builder.append(getString(R.string.error_check_connection))
        binding.error.text = builder

        loadPrices(binding)

        logger.log("subs_screen_show", null, null)
    }

    /**
     * Puts the screen into its loading state and then fills it asynchronously; it also runs as the
     * retry path from the Try Again button.
     */
    private fun loadPrices(binding: TwoSubscriptionsPaywallBinding) {
        binding.error.isGone = true
        binding.next.apply {
            isEnabled = false
            alpha = 0.5f
            isVisible = true
        }
        binding.tryAgain.isGone = true

        // Show progress while items are loaded
        binding.offerButtonMonth.setLoading(true)
        binding.offerButtonMonth.isEnabled = false
        binding.offerButtonYear.setLoading(true)
        binding.offerButtonYear.isEnabled = false
        binding.offerButtonMonth.isVisible = true
        binding.offerButtonYear.isVisible = true

        // Any earlier connection is disconnected before a new one is made, so repeated retries
        // leave only one connector in the field.
        billing?.disconnect()
        billing = BillingConnector().also { it.connect(this) }

        // Load the paywall and its products
        lifecycleScope.launch {
            // The products field is set even when the result is unusable, so the month and year
            // listeners read whatever list came back.
            val result = PaywallRepository.fromRemote(this@TwoSubscriptionsPaywallActivity, PAYWALL_LOCATOR_ID)
            val products = result.products
            this@TwoSubscriptionsPaywallActivity.products = products
            val paywall = result.paywall
            this@TwoSubscriptionsPaywallActivity.paywall = paywall
            // Exactly two products are needed; index 0 fills the month button and index 1 fills
            // the year button, whatever their real periods are.
            if (paywall != null && products != null && products.size == 2) {
                PaywallRepository.logShowPaywall(paywall)
                bindPriceButton(products[0], binding.offerButtonMonth)
                bindPriceButton(products[1], binding.offerButtonYear)

                // Yearly discount compared to paying monthly for twelve months
                val monthlyPrice = products[0].price.amount.toDouble()
                // Truncated toward zero, for example a monthly 4.99 and a yearly 29.99 give 29.99
                // / 59.88 ≈ 0.5008, so (1 − 0.5008) × 100 ≈ 49.9 becomes 49.
                val discountPercent =
                    ((1.0 - products[1].price.amount.toDouble() / (monthlyPrice * 12.0)) * 100.0).toInt()
                binding.offerButtonMonth.setDiscountPercent(null)
                binding.offerButtonYear.setDiscountPercent(
                    getString(R.string.discount_percent_template, discountPercent)
                )

                // The enabling and preselection are queued on the root view's message queue and
                // run after the price binding above.
                binding.root.post {
                    binding.offerButtonMonth.setLoading(false)
                    binding.offerButtonMonth.isEnabled = true
                    binding.offerButtonYear.setLoading(false)
                    binding.offerButtonYear.isEnabled = true
                    binding.next.isEnabled = true
                    binding.next.alpha = 1f
                    val selectedIndex =
                        readButtonTitles(paywall, this@TwoSubscriptionsPaywallActivity).selectedIndex
                    // A remote-config index outside the list gives null, which leaves nothing
                    // selected.
                    selectProduct(binding, products.getOrNull(selectedIndex))
                }
            } else {
                // Show the error with a retry option
                binding.root.postDelayed({
                    binding.offerButtonMonth.isGone = true
                    binding.offerButtonYear.isGone = true
                    binding.next.isGone = true
                    binding.error.isVisible = true
                    binding.tryAgain.isVisible = true
                }, 2000)
            }
        }
    }

    override fun onPurchaseStatusChanged(status: PurchaseStatus) {
        // Status updates are ignored while no product is selected, because the log needs its id
        // and period.
        val product = selectedProduct ?: return
        if (status.isPurchased) {
            val id = product.productDetails.productId
            val period = productPeriodCode(product)
            logger.log("subs_purchase", id, period)
            closeWithReason(SubscriptionActivity.ClosureReason.PREMIUM_ACTIVATION)
        }
    }

    // ISO-8601 like period code, e.g. "P1M" or "P1Y"
    private fun productPeriodCode(product: AdaptyPaywallProduct): String {
        // Built from the unit count and the first letter of the unit's enum name, so 1 unit named
        // YEAR gives "P1Y". When subscription details are missing, both parts print as null and
        // the result matches none of the codes compared elsewhere.
        val period = product.subscriptionDetails?.subscriptionPeriod
        val periodUnit = period?.unit
        val numberOfUnits = period?.numberOfUnits
        return "P${numberOfUnits}${periodUnit?.name?.firstOrNull()}"
    }

    override fun onStart() {
        super.onStart()
        val limitedParams = limitedParams
        // The countdown runs only when the remote config marks the limit active and no
        // measurements remain.
        if (limitedParams.active()) {
            val usageCount = limitedMeasurementsRepository.remainingCount()
            binding.limitedCount.apply {
                if (usageCount?.let { it == 0 } == true) {
                    // If no last-used time is stored, the −1 default makes the end time fall far
                    // in the past, so the first updateCountdown hides both views.
                    val lastUsedTs = limitedMeasurementsRepository.preferences.getLong("key_last_used_time", -1L)
                    activationEndTime = lastUsedTs + limitedParams.activationTime
                    setCount(0)
                    // Pending ticks are cleared first, so calling onStart again does not start a
                    // second chain of ticks.
                    handler.removeCallbacksAndMessages(null)
                    updateCountdown()
                } else {
                    isGone = true
                    binding.limitedCountdown.isGone = true
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the one-second ticks while the screen is not visible; onStart restarts them.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Called once from onStart and then every second by countdownTick until the end time passes.
     */
    private fun updateCountdown() {
        val timeLeft = activationEndTime - Date().time
        if (timeLeft > 0) {
            binding.limitedCount.setProgressCurrent(limitedParams.activationTime - timeLeft)
            // For example, a timeLeft of 3 723 000 ms gives toHours 1, toMinutes 62 % 60 = 2 and
            // seconds 3723 % 60 = 3, so it shows "01:02:03". Hours are not wrapped, so they can
            // exceed two digits.
            binding.limitedCountdown.text = Duration.ofMillis(timeLeft).run {
                String.format(
                    Locale.getDefault(),
                    "%02d:%02d:%02d",
                    toHours(),
                    toMinutes() % 60,
                    seconds % 60
                )
            }
            handler.postDelayed(countdownTick, 1000)
        } else {
            binding.limitedCountdown.isGone = true
            binding.limitedCount.isGone = true
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Fills one PaywallButtonBig with the price, the period label, the trial label and the
     * per-month price.
     */
    private fun bindPriceButton(product: AdaptyPaywallProduct, big: PaywallButtonBig) {
        // Without an explicit Locale, format uses the device default, so the decimal separator
        // follows the device locale.
        val price = String.format("%.2f", product.price.amount.toDouble())
        big.setPrice("${product.price.currencyCode} $price")

        // Only the one-month and one-year codes get a period label; any other code leaves the
        // period unset.
        when (productPeriodCode(product)) {
            "P1M" -> R.string.subscription_period_month
            "P1Y" -> R.string.subscription_period_year
            else -> null
        }?.let { periodRes ->
            big.setPeriod("1 ${resources.getText(periodRes)}".uppercase(Locale.ROOT))
        }

        val offer = findOfferForPeriod(product)
        if (offer != null) {
            val pricingPhaseTrial = offer.pricingPhases.pricingPhaseList.getOrNull(0)
            val isTrial = pricingPhaseTrial?.priceAmountMicros == 0L
            val trialPeriod = pricingPhaseTrial?.billingPeriod ?: ""
            // The trial label is set only when the first phase is free, an offer id exists and the
            // phase lasts exactly "P3D". A free phase of any other length sets no label at all,
            // while a paid first phase clears the label.
            if (isTrial && product.subscriptionDetails?.offerId != null) {
                val trialDays = if (trialPeriod == "P3D") 3 else null
                if (trialDays != null) {
                    big.setFreeTrialPeriod(getString(R.string.days_free_template, trialDays))
                }
            } else {
                big.setFreeTrialPeriod("")
            }
        }

        // Always divides by 12, for example 29.99 / 12 ≈ 2.499, which shows as 2.50. It is shown
        // only for yearly products, and INVISIBLE keeps its space in the layout for the others.
        val pricePerMonth = product.price.amount.toDouble() / 12.0
        val pricePerMonthText = getString(
            R.string.price_per_month_template,
            "${product.price.currencyCode} ${String.format("%.2f", pricePerMonth)}"
        )
        val isNotYearly = productPeriodCode(product) != "P1Y"
        big.binding.pricePerMonth.apply {
            text = pricePerMonthText ?: ""
            visibility = if (isNotYearly) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Stores the selection first, but the highlight, description, button title and pulse update
     * only when an offer matching the product's period exists.
     */
    private fun selectProduct(binding: TwoSubscriptionsPaywallBinding, product: AdaptyPaywallProduct?) {
        if (product == null) {
            selectedProduct = null
            return
        }
        selectedProduct = product
        val periodCode = productPeriodCode(product)
        val offer = findOfferForPeriod(product)
        val offerId = product.subscriptionDetails?.offerId
        if (offer != null) {
            val firstPhase = offer.pricingPhases.pricingPhaseList.getOrNull(0)
            val isTrial = firstPhase?.priceAmountMicros == 0L
            val hasOffer = offerId != null
            val priceText = "${product.price.currencyCode} ${String.format("%.2f", product.price.amount.toDouble())}"
            val priceDescription = when (periodCode) {
                "P3M" -> R.string.subscription_price_3_months
                "P1Y" -> R.string.subscription_price_1_year
                "P1M" -> R.string.subscription_price_month
                else -> null
            }?.let { getString(it, priceText) }

            logger.log("subs_click", product.productDetails.productId, periodCode)

            binding.offerButtonMonth.setActive(periodCode == "P1M")
            binding.offerButtonYear.setActive(periodCode == "P1Y")

            // The trial wording needs a free first phase, an offer id and one of the three known
            // periods; otherwise the no-trial text is used.
            val showTrial = isTrial && hasOffer && priceDescription != null
            binding.description.isVisible = true
            binding.description.text = getString(
                if (showTrial) R.string.subscription_description_trial else R.string.subscription_description_no_trial,
                priceDescription
            )

            val titles = paywall?.let { readButtonTitles(it, binding.next.context) }
            // Titles come from the paywall's remote config, falling back to string resources. If
            // paywall is null, the button text becomes null.
            binding.next.text = if (showTrial) titles?.buttonTitleTrial else titles?.buttonTitleNoTrial

            SubscriptionActivity.startPulse(binding.pulseView)
        }
    }

    /**
     * Returns the first subscription offer that has any pricing phase billed in the product's own
     * period code, or null if none matches.
     */
    private fun findOfferForPeriod(product: AdaptyPaywallProduct?): ProductDetails.SubscriptionOfferDetails? =
        product?.productDetails?.subscriptionOfferDetails?.firstOrNull { offer ->
            offer.pricingPhases.pricingPhaseList.any { phase ->
                phase.billingPeriod == productPeriodCode(product)
            }
        }

    companion object {

        private const val PAYWALL_LOCATOR_ID = "androidDefault2Subs"

        const val DEFAULT_SELECTED_INDEX = 0

        @JvmStatic
        fun readButtonTitles(paywall: AdaptyPaywall, context: Context): ButtonTitles {
            // Remote-config numbers are read only as Double, so a value of 1.0 selects index 1. A
            // missing or non-Double value falls back to DEFAULT_SELECTED_INDEX.
            val selectedIndex = paywall.remoteConfig
                ?.get("selected_index")
                ?.let { it as? Double }
                ?.toInt()
                ?: DEFAULT_SELECTED_INDEX

            val buttonTitleTrial = paywall.remoteConfig
                ?.get("button_title_trial")
                ?.let { it as? String }
                ?: context.getString(R.string.startFreeTrial)

            val buttonTitleNoTrial = paywall.remoteConfig
                ?.get("button_title_no_trial")
                ?.let { it as? String }
                ?: context.getString(R.string.continue_title)

            return ButtonTitles(
                selectedIndex = selectedIndex,
                buttonTitleTrial = buttonTitleTrial,
                buttonTitleNoTrial = buttonTitleNoTrial
            )
        }
    }
}

/*
 * Shows a special subscription offer and prices a single product against a reference product from
 * a default paywall. onCreate builds the layout, picks which panel to show from the intent extras
 * and calls loadPrices. loadPrices opens a billing connection, loads both paywalls in a coroutine
 * and fills the paywall button before enabling it. A purchase is logged and the screen closed once
 * a product has been selected. Between onStart and onStop, a main-thread handler ticks once a
 * second while the measurements lock is running.
 */
package com.alreno.aruler.subscription

import analytics.AnalyticsLogger
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import billing.BillingConnector
import billing.PurchaseStatus
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.android.billingclient.api.ProductDetails
import com.alreno.aruler.R
import com.alreno.aruler.databinding.ActivitySpecialOfferFeaturesBinding
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig
import config.FeatureFlags
import kotlinx.coroutines.launch
import measurements.LimitedMeasurementsRepository
import purchase.PaywallLoader
import java.util.Date
import java.util.Locale

abstract class SpecialOfferFeaturesActivity : SubscriptionActivity() {

    lateinit var binding: ActivitySpecialOfferFeaturesBinding
    var billingConnector: BillingConnector? = null
    var paywall: AdaptyPaywall? = null
    var products: List<AdaptyPaywallProduct>? = null
    var selectedProduct: AdaptyPaywallProduct? = null

    val limitedMeasurementsParams = LimitedMeasurementsConfig.getParams()
    lateinit var limitedMeasurementsRepository: LimitedMeasurementsRepository
    /**
     * Absolute epoch time in milliseconds when the lock ends, set in onStart; while it is 0,
     * startCountdown stops at once.
     */
    var trialEndTimeMillis: Long = 0L
    val mainHandler = Handler(Looper.getMainLooper())

    // Ticks once a second until the measurements lock expires
    val countdownTicker = Runnable { startCountdown() }

    lateinit var logger: AnalyticsLogger

    /**
     * The selected product is copied to a local so it can be smart-cast. A purchase before prices
     * have loaded leaves selectedProduct null, so it is neither logged nor closes the screen, and
     * every other status is ignored.
     */
    final override fun onPurchaseStatusChanged(status: PurchaseStatus) {
        val product = selectedProduct
        when {
            status.isPurchased && product != null -> {
                logger.logEvent("subs_purchase", product.productDetails.productId, getSubscriptionPeriodCode(product))
                closeScreen(SubscriptionActivity.ClosureReason.PREMIUM_ACTIVATION)
            }
        }
    }

    /**
     * Builds a period code from the unit count and the first letter of the unit's enum name, e.g.
     * 1 and MONTH give "P1M". Without subscription details, both parts become the text "null",
     * which matches none of the codes compared below.
     */
    fun getSubscriptionPeriodCode(product: AdaptyPaywallProduct): String {
        val period = product.subscriptionDetails?.subscriptionPeriod?.unit
        val units = product.subscriptionDetails?.subscriptionPeriod?.numberOfUnits
        val unitString = period?.name?.firstOrNull()
        return "P" + units + unitString
    }

    /**
     * Reposts countdownTicker, which calls back into this method, so it runs every second until
     * the end time passes.
     */
    fun startCountdown() {
        val timeLeftMillis = trialEndTimeMillis - Date().time
        if (timeLeftMillis > 0) {
            mainHandler.postDelayed(countdownTicker, 1_000L)
        } else {
            // Clears every pending callback on mainHandler, not only the ticker.
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Resets the screen to a loading state, with next shown but disabled at half opacity, before
     * any prices are known.
     */
    fun loadPrices(mainBinding: ActivitySpecialOfferFeaturesBinding) {
        mainBinding.error.visibility = View.GONE
        mainBinding.next.apply { isEnabled = false; alpha = 0.5f }.visibility = View.VISIBLE
        mainBinding.tryAgain.visibility = View.GONE
        
        binding.paywallButton.setLoading(true)
        binding.paywallButton.isEnabled = false
        binding.paywallButton.visibility = View.VISIBLE
        
        // Disconnects any earlier connector, so a retry replaces the connection rather than adding
        // a second one.
        billingConnector?.disconnect()
        billingConnector = BillingConnector().apply {
            connect(this@SpecialOfferFeaturesActivity)
        }

        // Runs in lifecycleScope, so the loading work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            val specialOffer = PaywallLoader.loadPaywall(
                this@SpecialOfferFeaturesActivity,
                FeatureFlags.current.value(),
                "androidSpecial1Sub"
            )
            val defaultOffer = PaywallLoader.loadDefaultPaywall(
                this@SpecialOfferFeaturesActivity,
                "androidDefault2Subs"
            )
            val paywall1 = specialOffer.paywall
            val products1 = specialOffer.products
            val products2 = defaultOffer.products
            // These are stored before validation, so they hold whatever was loaded even when the
            // check below fails.
            paywall = paywall1
            products = products1
            
            // Needs exactly one special product and at least two default products. Otherwise,
            // after 2 seconds, the retry button replaces next and the paywall button stays in its
            // loading state.
            if (paywall1 == null || products1 == null || products2 == null
                || products1.size != 1 || products2.size < 2
            ) {
                mainBinding.root.postDelayed({
                    mainBinding.next.visibility = View.GONE
                    mainBinding.tryAgain.visibility = View.VISIBLE

                }, 2_000)
                return@launch
            }
            Adapty.logShowPaywall(paywall1)

            val pricedProduct: AdaptyPaywallProduct = products1.first()
            // The last default product is the reference for the crossed-out price and for the
            // discount.
            val base: AdaptyPaywallProduct = products2.last()
            val w = binding.paywallButton
            // period
            getSubscriptionPeriodCode(pricedProduct).let { periodUnit ->
                val period = when (periodUnit) {
                    "P1M" -> R.string.subscription_period_month
                    "P1Y" -> R.string.subscription_period_year
                    else -> null
                }
                // Only one-month and one-year codes get a label, e.g. "1 " plus the month string,
                // upper-cased.
                if (period != null) {
                    w.setPeriod("1 ${resources.getText(period)}".uppercase(Locale.ROOT))
                }
            }
            // price
            w.setPriceNew("${pricedProduct.price.currencyCode} ${String.format("%.2f", pricedProduct.price.amount.toDouble())}")
            w.setPriceOld("${base.price.currencyCode} ${String.format("%.2f", base.price.amount.toDouble())}")
            // free trial duration
            val offerDetails = findOfferDetails(pricedProduct)
            if (offerDetails != null) {
                val offerPricingPhases = offerDetails.pricingPhases.pricingPhaseList
                val pricingPhaseTrial = offerPricingPhases.getOrNull(0)
                // A trial counts as available only when the first pricing phase costs 0 micros.
                val isTrialAvailable = pricingPhaseTrial?.priceAmountMicros == 0L
                val trialPeriod = pricingPhaseTrial?.billingPeriod ?: ""

                if (isTrialAvailable) {
                    if (pricedProduct.subscriptionDetails?.offerId != null) {
                        // Only a three-day trial is mapped. Any other trial length leaves the
                        // button's trial text untouched.
                        val trialDays = when (trialPeriod) {
                            "P3D" -> 3
                            else -> null
                        }
                        if (trialDays != null) {
                            w.setFreeTrialPeriod(getString(R.string.days_free_template, trialDays))
                        }
                    } else {
                        // there is no offer id, so, no trial
                        w.setFreeTrialPeriod("")
                    }
                } else {
                    w.setFreeTrialPeriod("")
                }
            }

            val periodCode = getSubscriptionPeriodCode(pricedProduct)
            
            // A yearly price is shown per month. For example, 59.99 / 12 = 4.9991… prints as
            // "5.00", and the round trip through a string keeps the same value.
            w.setMonthlyPaymentValue(if (periodCode == "P1Y") {
                // Year
                val monthlyPrice = "${pricedProduct.price.amount.toDouble() / 12}"
                getString(
                    R.string.price_per_month_template, pricedProduct.price.currencyCode
                            + " " + String.format("%.2f", monthlyPrice.toDouble())
                )
            } else {
                // Month
                ""
            })
            val basePrice = base.price.amount.toDouble()
            val priceNew = pricedProduct.price.amount.toDouble()
            // Discount is truncated toward zero. For example, new 29.99 against base 59.99 gives
            // (1 − 0.49992) × 100 = 50.008, shown as "-50".
            val percent = (((1 - (priceNew / basePrice)) * 100).toInt()).toString()
            w.setDiscountPercent("-$percent")
            // Queued on the root view. Setting selectedProduct here is what lets
            // onPurchaseStatusChanged log and close after a purchase.
            binding.root.post {
                selectedProduct = pricedProduct
                binding.paywallButton.isEnabled = true
                binding.paywallButton.setLoading(false)
                binding.next.isEnabled = true
                binding.next.alpha = 1f
            }
        }
    }

    /**
     * Returns the first offer with a pricing phase whose billing period equals the product's own
     * period code. It returns null when there are no product details or no offer matches.
     */
    fun findOfferDetails(product: AdaptyPaywallProduct): ProductDetails.SubscriptionOfferDetails? {
        product.productDetails?.let {
            return it.subscriptionOfferDetails?.find { offer ->
                // first offer with a pricing phase matching the subscription period
                offer.pricingPhases.pricingPhaseList.any { phase ->
                    phase.billingPeriod == getSubscriptionPeriodCode(product)
                }
            }
        } ?: return null
    }

    /**
     * The binding must exist before loadPrices touches it. The repository must be ready before
     * onStart, which runs after this method.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySpecialOfferFeaturesBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        limitedMeasurementsRepository = LimitedMeasurementsRepository(this)

        val extras = intent.extras
        logger = AnalyticsLogger("special_offer_1_sub_features", extras?.getString("KEY_SOURCE"))
        // A missing mode falls back to the feature list, and an unrecognised mode hides both
        // panels.
        when (extras?.getString("KEY_SHOW_MODE") ?: "MODE_FEATURE_LIST") {
            "MODE_FEATURE_LIST" -> {
                binding.features.visibility = View.VISIBLE
                binding.limitedMeasurements.visibility = View.GONE
            }
            "MODE_UNLIMITED_MEASUREMENTS" -> {
                binding.features.visibility = View.GONE
                binding.limitedMeasurements.visibility = View.VISIBLE
            }
            else -> {
                binding.features.visibility = View.GONE
                binding.limitedMeasurements.visibility = View.GONE
            }
        }

        binding.close.setOnClickListener {
            closeScreen(SubscriptionActivity.ClosureReason.BUTTON_BACK)
        }

        binding.video.startPlayback()

        binding.next.setOnClickListener {
        }

        // The Compose feature list is hosted inside the features container, which the show mode
        // above makes visible or hides.
        val composeView = ComposeView(this)
        composeView.setContent {
            SubscriptionFeatures()
        }
        binding.features.addView(composeView)

        // Error
        binding.tryAgain.setOnClickListener {
            loadPrices(binding)
        }

        // The span covers only the first message and its newline, enlarging it 1.5×. The text
        // appended afterwards falls outside an exclusive span and stays normal size.
        binding.error.text = SpannableStringBuilder().apply {
            append(getString(R.string.error_common))
            append('\n')
            setSpan(RelativeSizeSpan(1.5f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append('\n')
            append(getString(R.string.error_check_connection))
        }

        loadPrices(binding)

        logger.logEvent("subs_screen_show", null, null)
    }

    final override fun onDestroy() {
        super.onDestroy()
        billingConnector?.disconnect()
    }

    /**
     * Back closes the screen with the same reason as the close button. Other keys return false
     * without calling super.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen(SubscriptionActivity.ClosureReason.BUTTON_BACK)
            return true
        }
        return false
    }

    /**
     * Runs only when the limited-measurements scheme is active and no measurements remain. The end
     * time is the configured activation time added to the stored last-use time, which defaults to
     * -1.
     */
    final override fun onStart() {
        super.onStart()
        with(binding) {
            val params = limitedMeasurementsParams
            if (params.active()) {
                if (limitedMeasurementsRepository.getRemainingCount() == 0) {
                    val lastUsedTime = limitedMeasurementsRepository.preferences.getLong("key_last_used_time", -1L)
                    trialEndTimeMillis = params.activationTime + lastUsedTime
                    // Pending callbacks are cleared first, so repeated starts never stack more
                    // than one ticker.
                    mainHandler.removeCallbacksAndMessages(null)
                    startCountdown()
                }
            }
        }
    }

    /**
     * Ticking stops while the screen is hidden, and onStart recomputes the end time and restarts
     * it.
     */
    final override fun onStop() {
        super.onStop()
        mainHandler.removeCallbacksAndMessages(null)
    }

    class ButtonTitles(
        val buttonTitleTrial: String,
        val buttonTitleNoTrial: String,
    )
}

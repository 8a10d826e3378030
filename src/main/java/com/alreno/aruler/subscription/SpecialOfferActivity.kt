/*
 * Shows a one-product subscription offer screen. It loads the special paywall and the default
 * paywall, then fills the paywall button with the offer price, an "old" price taken from the
 * default paywall's last product, a per-month value, a discount and a trial label. Loading retries
 * every two seconds until both paywalls load with the expected product counts. The intent's show
 * mode picks which panels appear, and in limited-measurement mode a main-looper handler ticks a
 * countdown once per second between onStart and onStop. A successful purchase status logs the
 * purchase and closes the screen, and the billing connector is replaced on each load and
 * disconnected in onDestroy.
 */
package com.alreno.aruler.subscription

import a8.LimitedMeasurementsRepository
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import b9.ActivitySpecialOfferBinding
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.alreno.aruler.R
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig
import com.alreno.aruler.ui.VideoView
import da.FeatureFlags
import ga.AnalyticsLogger
import j9.BillingConnector
import j9.PurchaseStatus
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import z7.PaywallLoader

abstract class SpecialOfferActivity: SubscriptionActivity() {

    /**
     * paywall and products are overwritten on every load attempt, even failed ones.
     * selectedProduct is set only after a successful load, so onPurchaseStatus ignores results
     * before then.
     */
    var paywall: AdaptyPaywall? = null
    var products: List<AdaptyPaywallProduct>? = null
    var selectedProduct: AdaptyPaywallProduct? = null
    var billingClient: BillingConnector? = null
    lateinit var limitedMeasurementsRepository: LimitedMeasurementsRepository
    lateinit var logger: AnalyticsLogger

    lateinit var binding: ActivitySpecialOfferBinding

    /**
     * activationTime serves as both the countdown length and the progress total, in the same
     * milliseconds as the stored last-used timestamp.
     */
    val limitedMeasurementsParams = LimitedMeasurementsConfig.params()

    /**
     * Epoch milliseconds at which the countdown ends; it is set only in onStart when no
     * measurements remain.
     */
    var endTimeMillis: Long = 0L

    /**
     * Bound to the main looper so ticks can update views directly;
     * removeCallbacksAndMessages(null) clears every pending tick at once.
     */
    val handler = Handler(Looper.getMainLooper())

    val countdownTick: Runnable = Runnable {
        startCountdown()
    }

    /**
     * Remaining time is recomputed from the wall clock on each tick rather than decremented, so
     * late ticks do not drift. For example, 5,400,000 ms left is shown as 01:30:00.
     */
    fun startCountdown() {
        val remainingTime = endTimeMillis - Date().time
        if (remainingTime > 0) {
            // Progress shows elapsed time: with activationTime 3,600,000 and 600,000 remaining, it
            // is set to 3,000,000.
            binding.limitedCount.setProgressCurrent(limitedMeasurementsParams.activationTime - remainingTime)
            val duration = Duration.ofMillis(remainingTime)
            // Hours are not reduced modulo 24, so a window longer than a day shows values such as
            // 25:00:00.
            val formattedTime = String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                duration.toHours(),
                duration.toMinutes() % 60,
                duration.seconds % 60
            )
            binding.limitedCountdown.text = formattedTime
            // The tick reschedules itself; the chain ends only in the else branch, in onStop, or
            // when onStart clears and restarts it.
            handler.postDelayed(countdownTick, 1000)
        } else {
            binding.limitedCountdown.visibility = View.GONE
            binding.limitedCount.visibility = View.GONE
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Resets the UI to a disabled loading state, then loads asynchronously. The parameter shadows
     * the binding property, so the paywall button is reached through the activity reference.
     */
    fun setLoadingState(binding: ActivitySpecialOfferBinding): Unit = binding.run {
        error.visibility = View.GONE
        next.run {
            isEnabled = false
            alpha = .5f
            visibility = View.VISIBLE
        }
        tryAgain.visibility = View.GONE

        this@SpecialOfferActivity.binding.paywallButton.run {
            setLoading(true)
            isEnabled = false
            visibility = View.VISIBLE
        }

        // The previous connector is disconnected before it is replaced, so repeated retries do not
        // leave earlier connections open.
        billingClient?.disconnect()
        billingClient = BillingConnector().apply { connect(this@SpecialOfferActivity) }

        // Both paywalls load one after the other inside lifecycleScope, so the work is cancelled
        // when the activity is destroyed.
        lifecycleScope.launch {
            val billingConfig = PaywallLoader.loadPaywallWithProducts(
                this@SpecialOfferActivity,
                FeatureFlags.current.paywallLocale(),
                "androidSpecial1Sub",
            )
            val oldBillingConfig = PaywallLoader.loadPaywall(
                this@SpecialOfferActivity,
                "androidDefault2Subs",
            )

            paywall = billingConfig.paywall
            products = billingConfig.products

            val oldProducts = oldBillingConfig.products

            // Requires exactly one offer product and at least two default products. Any other
            // result, including a null, takes the retry branch.
            if (paywall != null && products != null && oldProducts != null
                && products!!.size == 1 && oldProducts.size >= 2
            ) {
                Adapty.logShowPaywall(paywall!!)
                val selectedProduct = products!!.first()
                // The default paywall's last product is the reference for the old price and the
                // discount.
                val oldProduct = oldProducts.last()

                this@SpecialOfferActivity.binding.paywallButton.run {
                    // Only one-month and one-year codes produce a label; any other code leaves the
                    // period text unchanged.
                    when (getSubscriptionPeriodCode(selectedProduct)) {
                        "P1M" -> "1 ${
                            getString(R.string.subscription_period_month)
                        }".uppercase()
                        "P1Y" -> "1 ${
                            getString(R.string.subscription_period_year)
                        }".uppercase()
                        else -> null
                    }?.let { setPeriod(it) }
                    setPriceNew(
                        "${
                            selectedProduct.price.currencyCode
                        } ${
                            "%.2f".format(
                                selectedProduct.price.amount.toDouble(),
                            )
                        }",
                    )
                    setPriceOld(
                        "${
                            oldProduct.price.currencyCode
                        } ${
                            "%.2f".format(
                                oldProduct.price.amount.toDouble(),
                            )
                        }",
                    )
                }

                // If no offer's phases match the product's period, the free-trial text is left as
                // it was.
                findOfferDetailsForPeriod(selectedProduct)?.let {
                    // Only a first phase priced at zero micros counts as a free trial.
                    val firstPricingPhase =
                        it.pricingPhases.pricingPhaseList.getOrNull(0)?.takeIf { pricingPhase ->
                            pricingPhase.priceAmountMicros == 0L
                        }

                    val billingPeriod = firstPricingPhase?.billingPeriod.orEmpty()

                    // A free first phase plus an offerId sets a label only for "P3D", so other
                    // trial lengths keep the previous text. Without a free phase or an offerId,
                    // the label is cleared.
                    if (firstPricingPhase != null && selectedProduct.subscriptionDetails?.offerId != null) {
                        (if (billingPeriod == "P3D") 3 else null)?.let { days ->
                            this@SpecialOfferActivity.binding.paywallButton.setFreeTrialPeriod(
                                getString(R.string.days_free_template, days),
                            )
                        }
                    } else this@SpecialOfferActivity.binding.paywallButton.setFreeTrialPeriod("")
                }

                // Yearly prices are divided by 12: USD 59.99 gives 4.999, which "%.2f" rounds to
                // "USD 5.00" using the default locale's number format.
                this@SpecialOfferActivity.binding.paywallButton.setMonthlyPaymentValue(
                    if (getSubscriptionPeriodCode(selectedProduct) == "P1Y") getString(
                        R.string.price_per_month_template,
                        "${
                            selectedProduct.price.currencyCode
                        } ${
                            "%.2f".format(
                                selectedProduct.price.amount.toDouble() / 12,
                            )
                        }",
                    ) else "",
                )

                // The percentage is truncated toward zero: 29.99 against 59.99 gives (1 − 0.4999)
                // × 100 = 50.008, which is shown as "-50".
                this@SpecialOfferActivity.binding.paywallButton.setDiscountPercent(
                    "-${
                        (
                                (1 - selectedProduct.price.amount.toDouble() / oldProduct.price.amount.toDouble()) * 100
                                ).toInt()
                    }",
                )

                // The product is assigned and the button enabled only inside this posted block, so
                // purchases cannot begin until a load has fully succeeded.
                this@SpecialOfferActivity.binding.root.post {
                    this@SpecialOfferActivity.selectedProduct = selectedProduct
                    this@SpecialOfferActivity.binding.paywallButton.run {
                        isEnabled = true
                        setupPulse()
                        setLoading(false)
                    }
                }
            } else {
                // On failure, the whole loading state is rerun after two seconds, with no limit on
                // retries, reconnecting billing each time.
                binding.root.postDelayed(
                    {
                        setLoadingState(
                            binding,
                        )
                    },
                    2000L,
                )
            }
        }
    }

    /**
     * Failed statuses, and statuses arriving before a product is selected, leave the screen open.
     */
    override fun onPurchaseStatus(status: PurchaseStatus) {
        val product = selectedProduct
        if (status.success && product != null) {
            logger.logEvent(
                "subs_purchase",
                product.productDetails.productId,
                getSubscriptionPeriodCode(product),
            )
            closeWith(ClosureReason.PREMIUM_ACTIVATION)
        }
    }

    /**
     * Builds a period code from the unit count and the first letter of the unit name, so 1 MONTH
     * becomes "P1M". With no subscription details it yields "Pnullnull", which matches no case.
     */
    fun getSubscriptionPeriodCode(product: AdaptyPaywallProduct): String = product
        .subscriptionDetails
        ?.subscriptionPeriod
        .let { "P${it?.numberOfUnits}${it?.unit?.name?.firstOrNull()}" }

    /**
     * Returns the first offer with any pricing phase whose billing period equals the product's
     * period code, or null if there is none or no product details.
     */
    fun findOfferDetailsForPeriod(product: AdaptyPaywallProduct) =
        product.productDetails ?.subscriptionOfferDetails?.firstOrNull {
            it.pricingPhases.pricingPhaseList.any { pricingPhase ->
                pricingPhase.billingPeriod == getSubscriptionPeriodCode(product)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent and then installed as the content view.
        binding = ActivitySpecialOfferBinding.bind(
            LayoutInflater.from(this).inflate(R.layout.activity_special_offer, /* root = */ null, /* attachToRoot = */ false),
        )
        setContentView(binding.root)

        limitedMeasurementsRepository = LimitedMeasurementsRepository(this)

        logger = AnalyticsLogger(
            "special_offer_1_sub",
            intent.extras?.getString("KEY_SOURCE"),
        )

        // A missing mode defaults to the feature list, and an unknown mode hides all four panels.
        val showMode = intent.extras?.getString("KEY_SHOW_MODE") ?: "MODE_FEATURE_LIST"

        when (showMode) {
            "MODE_FEATURE_LIST" -> {
                binding.limitedCount.visibility = View.GONE
                binding.limitedCountdown.visibility = View.GONE
                binding.featureList.visibility = View.VISIBLE
                binding.limitedMeasurements.visibility = View.GONE
            }
            "MODE_UNLIMITED_MEASUREMENTS" -> {
                binding.limitedCount.visibility = View.VISIBLE
                binding.limitedCountdown.visibility = View.VISIBLE
                // The total matches activationTime so that startCountdown's elapsed value fills
                // the bar exactly at expiry.
                binding.limitedCount.setProgressTotal(limitedMeasurementsParams.activationTime)
                binding.featureList.visibility = View.GONE
                binding.limitedMeasurements.visibility = View.VISIBLE
            }
            else -> {
                binding.limitedCount.visibility = View.GONE
                binding.limitedCountdown.visibility = View.GONE
                binding.featureList.visibility = View.GONE
                binding.limitedMeasurements.visibility = View.GONE
            }
        }

        binding.close.run {
            setImageResource(
                if (showsBackButton()) R.drawable.ic_navigation_back else R.drawable.ic_navigation_close,
            )
            setOnClickListener {
                closeWith(ClosureReason.BUTTON_BACK)
            }
            // Detach the button from one side, depending on whether it acts as back or close
            (layoutParams as ConstraintLayout.LayoutParams).run {
                // The cleared constraint follows the same showsBackButton check as the icon. The
                // modified params are reassigned so that the layout applies them.
                if (showsBackButton()) v = -1 else t = -1
                layoutParams = this
            }
        }

        VideoView.play(binding.video)

        binding.next.setOnClickListener {
            startPurchaseProcess()
        }

        binding.tryAgain.setOnClickListener {
            setLoadingState(binding)
        }

        // Only the first line is enlarged 1.5×: the span covers the text present when it is set,
        // and SPAN_EXCLUSIVE_EXCLUSIVE does not grow to include the text appended afterward.
        binding.error.text = SpannableStringBuilder()
            .run {
                append(getString(R.string.error_common))
                append('\n')
                setSpan(
                    RelativeSizeSpan(1.5f),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                append('\n')
                append(getString(R.string.error_check_connection))
            }

        // The first load starts only after the listeners and the error text are in place.
        setLoadingState(binding)

        logger.logEvent("subs_screen_show", null, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        billingClient?.disconnect()
    }

    /**
     * Back closes through closeWith. Other keys return false without calling super.
     */
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean = if (keyCode == KeyEvent.KEYCODE_BACK) {
        closeWith(ClosureReason.BUTTON_BACK)
        true
    } else false

    override fun onStart() {
        super.onStart()
        // With no stored timestamp, −1 + activationTime lies in the past, so startCountdown hides
        // the views at once.
        if (limitedMeasurementsParams.active()) {
            if (limitedMeasurementsRepository.remainingCount() == 0) {
                endTimeMillis = limitedMeasurementsRepository.prefs.run {
                    getLong("key_last_used_time", -1L)
                } + limitedMeasurementsParams.activationTime
                binding.limitedCount.setCount(0)
                // Pending ticks are cleared before restarting so that onStart never runs two
                // countdown chains.
                handler.removeCallbacksAndMessages(null)
                startCountdown()
            } else {
                // While measurements remain, both countdown views are hidden even in
                // unlimited-measurements mode.
                binding.limitedCount.visibility = View.GONE
                binding.limitedCountdown.visibility = View.GONE
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Ticks stop while the screen is not visible; onStart recomputes the end time and resumes
        // them.
        handler.removeCallbacksAndMessages(null)
    }

    class ButtonTitles(
        val buttonTitleTrial: String,
        val buttonTitleNoTrial: String,
    )

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}

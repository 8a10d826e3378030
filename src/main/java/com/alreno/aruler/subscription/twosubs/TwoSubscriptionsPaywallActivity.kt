/*
 * Shows a paywall with a monthly and a yearly plan. It loads the offering asynchronously, fills
 * both plan buttons, and lets the user pick a package and then purchase it through the Next
 * button. onCreate builds the screen and calls setLoading. setLoading either fills the buttons
 * through showPrices and pre-selects the monthly plan, or shows a retry icon that restarts the
 * same load. selectPackage stores the chosen package, which the Next button and onPurchaseResult
 * read. In the unlimited-measurements mode, onStart starts a once-per-second countdown on the
 * main-thread handler, and onStop cancels it.
 */
package com.alreno.aruler.subscription.twosubs

import util.formattedPrice
import util.periodIso
import timing.ElapsedTimer
import analytics.SubsLogger
import databinding.ActivityPaywallBinding
import store.PurchaseListener
import billing.OfferingsRequest
import billing.PurchaseResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.lifecycleScope
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig
import com.alreno.aruler.subscription.PaywallButtonBig
import com.alreno.aruler.subscription.SubscriptionActivity
import com.alreno.aruler.subscription.special.SpecialOfferFeaturesActivity
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import measurements.LimitedMeasurementsRepository
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import priceloading.PriceLoadingLogger

abstract class TwoSubscriptionsPaywallActivity : SubscriptionActivity()  {

    private var offeringsRequest: OfferingsRequest? = null
    private var purchaseListener: PurchaseListener? = null
    private var offering: Offering? = null

    /**
     * Null until a package with a default offer is chosen. The Next button does nothing while this
     * is null.
     */
    private var selectedPackage: Package? = null

    private lateinit var limitedMeasurementsRepository: LimitedMeasurementsRepository
    /**
     * Set in onStart as activation time plus the last-used time, in epoch milliseconds, and read
     * by every countdown tick.
     */
    private var expiryTimeMillis: Long = 0L

    private lateinit var subsLogger: SubsLogger
    private lateinit var priceLoadingLogger: PriceLoadingLogger

    private lateinit var binding: ActivityPaywallBinding
    private val limitedMeasurementsParams = LimitedMeasurementsConfig.getDefaultParams()
    private val handler = Handler(Looper.getMainLooper())
    private val elapsedTimer = ElapsedTimer()
    /**
     * Stays null unless both packages arrive. onDestroy then reports the elapsed time at that
     * moment instead of the elapsed time at destruction.
     */
    private var pricesLoadedMillis: Long? = null

    /**
     * Kept as a single instance so the handler can repost the same task every second and
     * removeCallbacksAndMessages can cancel it.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            updateCountdown()
        }
    }

    /**
     * Only a successful result with a selected package logs the purchase and closes the screen.
     * Failures and missing selections are ignored here.
     */
    override fun onPurchaseResult(status: PurchaseResult) {
        val currentPackage = selectedPackage
        if (status.success && currentPackage != null) {
            val sku = currentPackage.product.id
            val period = currentPackage.periodIso()
            subsLogger.logEvent("subs_purchase", sku, period)
            onSubscriptionClosed(SubscriptionActivity.ClosureReason.PREMIUM_ACTIVATION)
        }
    }

    private fun updateCountdown() {
        val timeLeft = expiryTimeMillis - Date().time
        if (timeLeft > 0) {
            // Progress counts up as the remaining time shrinks. For example, with an activation
            // time of 3,600,000 and 3,000,000 left, progress is 600,000.
            val progress = limitedMeasurementsParams.activationTime - timeLeft
            binding.limitedCountView.setProgressCurrent(progress)

            val duration = Duration.ofMillis(timeLeft)
            val hours = duration.toHours()
            val minutes = duration.toMinutes() % 60
            // Hours are not wrapped at 24, so the hours field can exceed two digits. For example,
            // 3,725,000 ms left gives 01:02:05.
            val seconds = duration.seconds % 60

            val timeString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
            binding.tvTimer.text = timeString
            // Reposting itself each second keeps the timer ticking until time runs out, onStop is
            // called or onStart restarts it.
            handler.postDelayed(countdownTask, 1000)
        } else {
            binding.tvTimer.visibility = View.GONE
            binding.limitedCountView.visibility = View.GONE
            // Once the time has expired, the views stay hidden and no further ticks are posted.
            handler.removeCallbacksAndMessages(null)
        }
    }


    /**
     * A null package hides the button. Otherwise the button gets its price, a period label for P1M
     * or P1Y only, a trial label, and a yearly cost line.
     */
    private fun bindButton(package_: Package?, button: PaywallButtonBig)
    {
        if (package_ == null) {
            button.visibility = View.GONE
        } else {
            button.visibility = View.VISIBLE

            button.setPrice(package_.formattedPrice(1))


            val packagePeriod = package_.periodIso()
            val periodResId = when(packagePeriod){
                "P1M" -> 2131821135
                "P1Y" -> 2131821136
                else  -> null
            }
            if (periodResId != null) {
                button.setPeriod(("1 " + resources.getText(periodResId)).uppercase(Locale.ROOT))
            }


            // An empty string is passed when there is no trial, which clears any label set by an
            // earlier bind.
            if(package_.product.subscriptionOptions?.freeTrial!=null)
                button.setFreeTrialPeriod(getString(2131820707, 3))
            else
                button.setFreeTrialPeriod("")


            val yearCost = button.context.getString(2131821060, package_.formattedPrice(12))

            // The yearly cost line is only shown for the yearly plan
            val isNotYearly = package_.periodIso() != "P1Y"

            button.binding.yearPrice.text = yearCost
            // INVISIBLE rather than GONE keeps the space reserved, so both plan buttons keep the
            // same layout.
            button.binding.yearPrice.visibility = if (isNotYearly) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Resets the screen to its loading state and fetches the offering. This method serves both the
     * first load and every retry.
     */
    private fun setLoading(paywallBinding: ActivityPaywallBinding) {
        with(paywallBinding) {
            with(clFooter) { visibility = View.GONE }
            with(next) {
                isEnabled = false
                alpha = 0.5f
                visibility = View.VISIBLE
            }
            ivRetry.visibility = View.GONE


            with(binding) {
                planMonthly.setLoading(true)
                planMonthly.isEnabled = false
                planYearly.setLoading(true)
                planYearly.isEnabled = false

                planMonthly.visibility = View.VISIBLE
                planYearly.visibility = View.VISIBLE
            }


            // Any earlier request is cancelled before a new one starts, so a retry never leaves
            // two requests running.
            offeringsRequest?.cancel()
            offeringsRequest = OfferingsRequest().also { it.start(this@TwoSubscriptionsPaywallActivity) }


            // When offline, no fetch is made, and the null offering leads straight to the error
            // path. When online, the coroutine waits until the continuation passed to the two
            // callbacks is resumed.
            lifecycleScope.launch {
                val _offering = if (isOnline())
                    suspendCoroutine<Offering?> { cnt ->
                        Purchases.sharedInstance.getOfferingsWith(
                            onError = (PurchaseListener.ErrorCallback(cnt)),
                            onSuccess = (PurchaseListener.SuccessCallback(cnt, "android-default"))
                        )
                    }
                else
                    null

                offering = _offering

                // Both a monthly and an annual package are required. If either is missing, the
                // retry icon appears after 2000 ms.
                if (_offering?.monthly != null && _offering.annual != null) {
                    binding.container.post { showPrices() }
                    pricesLoadedMillis = elapsedTimer.elapsedMillis()
                    selectPackage(paywallBinding, _offering.monthly)
                } else
                    paywallBinding.container.postDelayed({ showLoadingError(paywallBinding) }, 2000)
            }
        }
    }

    /**
     * Reads the offering stored by setLoading, so it must run only after that field is set. It
     * enables the buttons, the footer and Next.
     */
    private fun showPrices() {
        bindButton(offering?.monthly, binding.planMonthly)
        bindButton(offering?.annual, binding.planYearly)

        binding.planMonthly.setLoading(false)
        binding.planMonthly.isEnabled = true
        binding.planYearly.setLoading(false)
        binding.planYearly.isEnabled = true

        binding.clFooter.visibility = View.VISIBLE
        binding.next.isEnabled = true
        binding.next.alpha = 1f
    }

    /**
     * Swaps Next for the retry icon. Its click listener in onCreate calls setLoading again.
     */
    private fun showLoadingError(paywallBinding: ActivityPaywallBinding) {
        paywallBinding.next.visibility = View.GONE
        paywallBinding.ivRetry.visibility = View.VISIBLE
    }


    /**
     * The package is stored even when it has no default offer. However, highlighting, logging, the
     * description and the Next label are updated only when a default offer exists.
     */
    private fun selectPackage(paywallBinding: ActivityPaywallBinding, selectedPackage: Package?) {
        with(paywallBinding) {
            if (selectedPackage != null) {
                this@TwoSubscriptionsPaywallActivity.selectedPackage = selectedPackage

                val packagePeriod = selectedPackage.periodIso()

                val defaultOffer = selectedPackage.product.subscriptionOptions?.defaultOffer
                val freeTrialOffer = selectedPackage.product.subscriptionOptions?.freeTrial

                if (defaultOffer != null) {
                    // Only P1M, P3M and P1Y map to a price string. Any other period gives a null
                    // priceString, which also rules out the trial wording.
                    val priceResId = when (packagePeriod) {
                        "P1M" -> 2131821139
                        "P3M" -> 2131821138
                        "P1Y" -> 2131821137
                        else -> null
                    }
                    val priceString = priceResId?.let { getString(it, selectedPackage.formattedPrice(1)) }

                    with(selectedPackage) {
                        subsLogger.logEvent("subs_click", product.id, packagePeriod)
                    }

                    // Each button is highlighted by period, so a P3M package highlights neither of
                    // the two buttons.
                    planMonthly.setActive(packagePeriod == "P1M")
                    planYearly.setActive(packagePeriod == "P1Y")

                    val isFreeTrial = freeTrialOffer != null && priceString != null

                    with(tvDescription) {
                        val subscribeTextResId = if (isFreeTrial)
                            2131821131
                        else
                            2131821130

                        visibility = View.VISIBLE
                        text = getString(subscribeTextResId, priceString)
                    }

                    // Button titles may be localized through the offering metadata
                    val buttonTitles = offering?.let {
                        val context = next.context
                        val language = ConfigurationCompat.getLocales(context.resources.configuration)
                            .get(0)?.language ?: "en"
                        // Metadata entries are maps keyed by language code, such as "en". A
                        // missing entry or a non-string value falls back to a built-in string
                        // resource.
                        val trialTitle = (it.metadata["button_title_trial"] as? Map<*, *>)
                            ?.get(language) as? String
                            ?: context.getString(2131821119)
                        val noTrialTitle = (it.metadata["button_title_no_trial"] as? Map<*, *>)
                            ?.get(language) as? String
                            ?: context.getString(2131820700)
                        SpecialOfferFeaturesActivity.StringPair(trialTitle, noTrialTitle)
                    }

                    next.text = (if (isFreeTrial) buttonTitles?.first else buttonTitles?.second)


                    with(pulseView) {
                        SubscriptionActivity.startPulse(this)
                    }
                }
            } else {
                // A null package clears the selection, which makes the Next button do nothing.
                this@TwoSubscriptionsPaywallActivity.selectedPackage = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        purchaseListener = PurchaseListener(this, null)


        // Started before prices load. onDestroy reports the time from this point until prices arrived.
        elapsedTimer.startMillis = System.currentTimeMillis()


        binding =
            ActivityPaywallBinding.inflate(LayoutInflater.from(this))



        setContentView(binding.root)

        limitedMeasurementsRepository = LimitedMeasurementsRepository(this)

        val extras = intent.extras

        subsLogger = SubsLogger("choose_plan_2_subs", extras?.getString("KEY_SOURCE"))
        priceLoadingLogger = PriceLoadingLogger("two_subscriptions_paywall")

        // A missing mode defaults to the feature list. An unknown mode hides every optional group.
        val showMode = extras?.getString("KEY_SHOW_MODE") ?: "MODE_FEATURE_LIST"

        when(showMode){
            "MODE_FEATURE_LIST" -> {
                binding.featuresGroup.visibility = View.VISIBLE
                binding.limitedCountView.visibility = View.GONE
                binding.tvTimer.visibility = View.GONE
                binding.featuresHeader.visibility = View.VISIBLE
                binding.unlimitedGroup.visibility = View.GONE
            }
            "MODE_UNLIMITED_MEASUREMENTS" -> {
                binding.featuresGroup.visibility = View.GONE
                binding.limitedCountView.visibility = View.VISIBLE
                binding.tvTimer.visibility = View.VISIBLE

                // The same activation time is used in updateCountdown, so progress reaches this
                // total exactly when the timer expires.
                val totalDuration = limitedMeasurementsParams.activationTime
                binding.limitedCountView.setProgressTotal(totalDuration)

                binding.featuresHeader.visibility = View.GONE
                binding.unlimitedGroup.visibility = View.VISIBLE
            }
            else -> {
                binding.featuresGroup.visibility = View.GONE
                binding.limitedCountView.visibility = View.GONE
                binding.tvTimer.visibility = View.GONE
                binding.featuresHeader.visibility = View.GONE
                binding.unlimitedGroup.visibility = View.GONE
            }
        }


        with(binding) {
            ivClose.setImageResource(
                if (isDarkTheme()) 2131231065
                else 2131231066
            )
            ivClose.setOnClickListener {
                finish()
            }

            video.play(true)

            planMonthly.setOnClickListener { selectPackage(binding, offering?.monthly) }
            planYearly.setOnClickListener { selectPackage(binding, offering?.annual) }

            with(next) {
                // Purchases use whichever package selectPackage last stored. Its result comes back
                // through onPurchaseResult.
                setOnClickListener { selectedPackage?.let { purchaseListener?.startPurchase(this@TwoSubscriptionsPaywallActivity, it) } }
            }

            ivRetry.setOnClickListener { setLoading(binding) }
        }

        binding.clFooter.text = with(SpannableStringBuilder()) {
            append(getString(2131820736))
            append('\n')
            // The span covers only the first string and its newline. Because it is exclusive at
            // both ends, text appended afterwards keeps the normal size.
            setSpan(RelativeSizeSpan(1.5f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append('\n')
            append(getString(2131820735))
            this
        }

        // Loading starts only after every listener is attached, so the retry and plan clicks work
        // as soon as the views appear.
        setLoading(binding)

        subsLogger.logEvent("subs_screen_show", null, null)
    }

    override fun onDestroy() {
        super.onDestroy()


        offeringsRequest?.cancel()


        // If prices never loaded, the time until destruction is reported instead.
        priceLoadingLogger.onFinished(pricesLoadedMillis ?: elapsedTimer.elapsedMillis())
    }

    override fun onStart() {
        super.onStart()

        val paywallBinding = binding
        val params = limitedMeasurementsParams

        if(params.active()){
            val countDown = limitedMeasurementsRepository.usageCount()
            val limitedCountView = paywallBinding.limitedCountView

            // The countdown runs only when the usage count is exactly zero. Any other count hides
            // the timer and its progress view.
            if (countDown != 0) {
                limitedCountView.visibility = View.GONE
                paywallBinding.tvTimer.visibility = View.GONE
            } else {
                val lastCountDownStartTime = limitedMeasurementsRepository.preferences.getLong("key_last_used_time", -1L)
                // If no last-used time is stored, the value -1 makes the expiry fall in the past,
                // so the first tick hides the timer views.
                expiryTimeMillis = params.activationTime + lastCountDownStartTime

                limitedCountView.setCount(0)

                // Pending ticks are cleared before ticking again, so repeated onStart calls never
                // stack several countdown loops.
                handler.removeCallbacksAndMessages(null)
                updateCountdown()
            }
        }
    }

    /**
     * Stopping the handler here means the countdown does not run while the screen is hidden.
     * onStart recomputes it from the stored time.
     */
    override fun onStop() {
        super.onStop()

        handler.removeCallbacksAndMessages(null)
    }
}

/*
 * Subscription screen that sells one annual special-offer package, fetched from two offerings and
 * retried every two seconds until both have an annual package. onCreate builds the UI, picks a
 * content panel from the launch arguments built by LaunchArguments, then calls loadPrices.
 * loadPrices shows a disabled skeleton and a loading button until its coroutine fills in the price
 * and stores the package in selectedPackage. Tapping the skeleton buys that package, and a
 * successful result closes the screen with a premium reason; subclasses decide what closing does.
 * onStart and onStop run a per-second countdown on the main handler, and the price-loading time
 * measured from onCreate is reported in onDestroy.
 */
package com.alreno.aruler.subscription.special

import timing.ElapsedTimer

import analytics.SubsLogger

import databinding.ActivitySpecialOfferFeaturesBinding

import billing.OfferingsRequest
import billing.PurchaseResult

import store.PurchaseListener

import util.PackageUtils

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope

import com.alreno.aruler.R
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig
import com.alreno.aruler.subscription.SubscriptionActivity
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package

import extensions.isAlive

import measurements.LimitedMeasurementsRepository

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import priceloading.PriceLoadingLogger

abstract class SpecialOfferFeaturesActivity : SubscriptionActivity() {

    companion object {
        const val SPECIAL_OFFER_DEFAULT = 0
    }

    /**
     * Builds the extras that onCreate reads back under the same keys; if the show mode is missing
     * from the extras, onCreate falls back to the feature list.
     */
    object LaunchArguments {
        fun createArguments(source: String?, showMode: String): Bundle {
            return Bundle().apply {
                putString("KEY_SOURCE", source)
                putString("KEY_SHOW_MODE", showMode)
            }
        }
    }

    class StringPair(val first: String?, val second: String?)

    /**
     * Cancelled and replaced on every loadPrices call, and cancelled again in onDestroy.
     */
    var purchaseFlow: OfferingsRequest? = null
    lateinit var revenueCatSdk: PurchaseListener

    /**
     * Stays null until both offerings have loaded, so a purchase tap does nothing before then and
     * onPurchaseResult logs only once it is set.
     */
    var selectedPackage: Package? = null

    var specialOffering: Offering? = null

    lateinit var limitedMeasurementsRepository : LimitedMeasurementsRepository
    val limitedMeasurementsParams = LimitedMeasurementsConfig.getDefaultParams()

    /**
     * Epoch millis at which the countdown stops, set in onStart from the last-used time plus the
     * activation time.
     */
    var expiryTimeMillis = 0L
    val handler = Handler(Looper.getMainLooper())
    /**
     * Each run calls scheduleCountdown, which posts this same task again one second later while
     * the expiry is still ahead.
     */
    val countdownTask: Runnable = Runnable { scheduleCountdown() }

    lateinit var subsLogger: SubsLogger
    lateinit var priceLoadingLogger: PriceLoadingLogger
    val elapsedTimer = ElapsedTimer()
    /**
     * Set once both offerings have their annual package; while it is still null, onDestroy reports
     * the time elapsed so far.
     */
    var pricesLoadedMillis: Long? = null

    lateinit var binding: ActivitySpecialOfferFeaturesBinding

    override fun onPurchaseResult(status: PurchaseResult) {
        val pkg = selectedPackage
        // Failed purchases, or results that arrive before a package is selected, leave the screen
        // open and log nothing.
        if (status.success && pkg != null) {
            subsLogger.logEvent("subs_purchase", pkg.product.id,
                PackageUtils.period(pkg)
            )
            onSubscriptionClosed(ClosureReason.PREMIUM_ACTIVATION)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        revenueCatSdk = PurchaseListener(this, null)

        // Starts at creation; onDestroy reports the time until prices arrived as the price-loading
        // duration.
        elapsedTimer.startMillis = System.currentTimeMillis()

        binding = ActivitySpecialOfferFeaturesBinding.inflate(LayoutInflater.from(this)).apply { setContentView(root) }
        limitedMeasurementsRepository = LimitedMeasurementsRepository(this)

        val source = intent.extras?.getString("KEY_SOURCE")
        subsLogger = SubsLogger("special_offer_1_sub_features", source)
        priceLoadingLogger = PriceLoadingLogger("special_offer_features")

        val showMode = intent.extras?.getString("KEY_SHOW_MODE") ?: "MODE_FEATURE_LIST"
        // An unknown mode hides both panels.
        when (showMode) {
            "MODE_FEATURE_LIST" -> {
                binding.featuresContainer.visibility = View.VISIBLE
                binding.limitedMeasurementsContainer.visibility = View.GONE
            }
            "MODE_UNLIMITED_MEASUREMENTS" -> {
                binding.featuresContainer.visibility = View.GONE
                binding.limitedMeasurementsContainer.visibility = View.VISIBLE
            }
            else -> {
                binding.featuresContainer.visibility = View.GONE
                binding.limitedMeasurementsContainer.visibility = View.GONE
            }
        }

        // Routes through onKeyDown so the on-screen back button closes the screen the same way the
        // hardware back key does.
        binding.backBtn.setOnClickListener { this@SpecialOfferFeaturesActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null) }

        // Video
        binding.video.play(true)

        // Purchase btn
        binding.annualSkeleton.setOnClickListener {
            // Does nothing while prices are still loading, because selectedPackage is null until
            // then.
            selectedPackage?.let { pkg ->
                revenueCatSdk.startPurchase(this, pkg)
            }
        }

        ComposeView(this).let { compose ->
            compose.setContent { VideoSwitcher() }
            // Added to the features container, so it is visible only in feature-list mode.
            binding.featuresContainer.addView(compose)
        }

        // ISO btn
        binding.iso.setOnClickListener {
            onSubscriptionClosed(ClosureReason.BUTTON_BACK)
        }

        // Footer:
        val spannableStr = SpannableStringBuilder().apply {
            append(getString(R.string.special_event_annually))
            append('\n')
            // Covers only the annual text and the first newline, because length is read before the
            // second append. If the annual string has 10 characters, the span is 0 to 11 and the
            // monthly line keeps its normal size.
            setSpan(RelativeSizeSpan(1.5f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append('\n')
            append(getString(R.string.special_event_monthly))
        }
        binding.tvSpecialMsg.text = spannableStr

        // Load prices
        loadPrices(binding)

        subsLogger.logEvent("subs_screen_show", null, null)
    }

    override fun onDestroy() {
        super.onDestroy()

        purchaseFlow?.cancel()
        // If prices never arrived, this reports the whole time from creation to destruction.
        priceLoadingLogger.onFinished(pricesLoadedMillis ?: elapsedTimer.elapsedMillis())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onSubscriptionClosed(ClosureReason.BUTTON_BACK)
                return true
            }
        }

        // Any key other than back is reported as unhandled.
        return false
    }

    // Countdown related
    override fun onStart() {
        super.onStart()

        // The countdown runs only when the feature is active and no measurement has been used yet.
        if (limitedMeasurementsParams.active()) {
            val usageCount = limitedMeasurementsRepository.usageCount()
            if (usageCount == 0) {
                val lastUsedTime = limitedMeasurementsRepository.lastUsedTime()
                expiryTimeMillis = lastUsedTime + limitedMeasurementsParams.activationTime

                // Clears any pending tick so that repeated onStart calls never leave two chains
                // running.
                handler.removeCallbacksAndMessages(null)
                scheduleCountdown()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops ticking while the screen is hidden; onStart recomputes the expiry on return.
        handler.removeCallbacksAndMessages(null)
    }

    fun scheduleCountdown() {
        val currTime = Date().time
        // With the expiry 5000 ms ahead, another tick is posted; at zero or in the past, all
        // pending callbacks are cleared.
        if (expiryTimeMillis - currTime > 0L) {
            handler.postDelayed(countdownTask, 1000L)
        } else {
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun loadPrices(buttons: ActivitySpecialOfferFeaturesBinding) {
        // Hide the price message until prices are loaded
        buttons.tvSpecialMsg.visibility = View.GONE

        // Show skeleton price-loader
        buttons.annualSkeleton.apply {
            visibility = View.VISIBLE
            isEnabled = false
            alpha = 0.5f
        }
        buttons.iso.visibility = View.GONE
        binding.purchaseBtn.setLoading(true)
        binding.purchaseBtn.isEnabled = false
        binding.purchaseBtn.visibility = View.VISIBLE

        // Cancels the previous request so that a retry leaves only one request active.
        purchaseFlow?.cancel()
        purchaseFlow = OfferingsRequest().apply {
            start(this@SpecialOfferFeaturesActivity)
        }

        lifecycleScope.launch {
            // The two offerings are fetched one after the other; a dead activity yields null,
            // which takes the retry branch, and that branch checks isAlive again before
            // rescheduling.
            val specialOffering = if (isAlive) revenueCatSdk.fetchOffering("android-special") else null
            val defaultOffering = if (isAlive) revenueCatSdk.fetchOffering("android-default") else null

            this@SpecialOfferFeaturesActivity.specialOffering = specialOffering

            val specialPackage = specialOffering?.annual
            val defaultPackage = defaultOffering?.annual

            // Both annual packages must be present, though only the special one is shown and
            // bought. Otherwise a retry after 2000 ms calls loadPrices again, which restores the
            // loading state first.
            if (specialPackage != null && defaultPackage != null) {
                pricesLoadedMillis = elapsedTimer.elapsedMillis()
                // The view changes are posted to the root view's queue.
                binding.root.post {
                    selectedPackage = specialPackage
                    binding.tvSpecialMsg.visibility = View.VISIBLE
                    binding.annualSkeleton.isEnabled = true
                    binding.annualSkeleton.alpha = 1f
                    // Forms "1 " plus the year string, uppercased with Locale.ROOT so the result
                    // does not depend on the device locale.
                    binding.purchaseBtn.setPeriod("1 ${getString(R.string.subscription_period_year)}".uppercase(Locale.ROOT))
                    binding.purchaseBtn.setPrice(specialPackage.product.price.formatted)
                    binding.purchaseBtn.setLoading(false)
                    binding.purchaseBtn.isEnabled = true
                }
            } else buttons.root.postDelayed({ if (isAlive) loadPrices(buttons) }, 2000L)
        }
    }

}

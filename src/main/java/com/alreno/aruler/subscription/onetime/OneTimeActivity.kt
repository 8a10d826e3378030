/*
 * Shows a one-time purchase paywall that loads the first package of the "android-onetime"
 * offering, puts its price on the purchase button and starts the purchase through the purchase
 * listener. onCreate reads the launch extras to pick which content group is visible, wires the
 * close, limited-access and terms clicks, then calls loadPrices, which retries every two seconds
 * until a package arrives. The stopwatch started in onCreate is reported to the price loading
 * logger at most once, either when prices load or when the activity is destroyed. While the screen
 * is started, a main-thread handler checks once a second whether the limited measurement window
 * has ended. Subclasses decide where onSubscriptionClosed leads.
 */
package com.alreno.aruler.subscription.onetime

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.View

import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope

import com.alreno.aruler.R
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig
import com.alreno.aruler.subscription.SubscriptionActivity
import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package

import timing.ElapsedTimer

import databinding.OneTimeBinding

import measurements.LimitedMeasurementsRepository

import store.PurchaseListener

import billing.OfferingsRequest
import billing.PurchaseResult

import analytics.OneTimeLogger

import priceloading.PriceLoadingLogger

import com.alreno.aruler.subscription.special.VideoSwitcher

import java.util.Date

import kotlinx.coroutines.launch

abstract class OneTimeActivity : SubscriptionActivity() {

    private lateinit var revenueCatSdk: PurchaseListener
    /**
     * Replaced on each load attempt; the previous request is cancelled first, and the last one is
     * cancelled in onDestroy.
     */
    private var priceLoader: OfferingsRequest? = null

    private var offering: Offering? = null
    private var selectedPackage: Package? = null

    private val limitedMeasurementsParams = LimitedMeasurementsConfig.getDefaultParams()
    private lateinit var limitedMeasurementsRepository: LimitedMeasurementsRepository
    /**
     * Epoch millis when the limited window ends; it stays 0 until onStart sets it, and the ticker
     * does not treat 0 as expired.
     */
    private var limitedUntilMillis: Long = 0

    data class PaywallConfig(
        val buttonTitleTrial: String,
        val buttonTitleNoTrial: String,
        val buttonTitleOneTime: String,
        val selectedIndex: Int
    )

    private lateinit var oneTimeLogger: OneTimeLogger
    private lateinit var priceLoadingLogger: PriceLoadingLogger

    private lateinit var binding: OneTimeBinding

    private val mainHandler = Handler(Looper.getMainLooper())

    private val stopwatch = ElapsedTimer()

    /**
     * Once a nonzero deadline has passed, this makes the secondary button visible and drops every
     * pending handler message. Otherwise it re-posts itself each second, but only while the button
     * is visible, so hiding the button ends the polling.
     */
    private val hideTicker: Runnable = Runnable {
        if (!(limitedUntilMillis == 0L || System.currentTimeMillis() < limitedUntilMillis)) {
            binding.secondaryButton.visibility = View.VISIBLE
            mainHandler.removeCallbacksAndMessages(null)
        } else if (binding.secondaryButton.visibility == View.VISIBLE)
            mainHandler.postDelayed(hideTicker, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        revenueCatSdk = PurchaseListener(this, null)

        stopwatch.start()

        binding = OneTimeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        limitedMeasurementsRepository = LimitedMeasurementsRepository(this)

        val args = intent.extras

        val sourceValue: String? = args?.getString(LaunchArgs.KEY_SOURCE)
        oneTimeLogger = OneTimeLogger(sourceValue)

        priceLoadingLogger = PriceLoadingLogger("one_time_features")

        // A missing mode defaults to the feature list, and an unrecognised mode hides both groups.
        val showMode = args?.getString(LaunchArgs.KEY_SHOW_MODE) ?: LaunchArgs.MODE_FEATURE_LIST
        if (showMode == LaunchArgs.MODE_FEATURE_LIST) {
            binding.featureList.visibility = View.VISIBLE
            binding.unlimitedGroup.visibility = View.GONE
        } else if (showMode == LaunchArgs.MODE_UNLIMITED_MEASUREMENTS) {
            binding.featureList.visibility = View.GONE
            binding.unlimitedGroup.visibility = View.VISIBLE
        } else {
            binding.featureList.visibility = View.GONE
            binding.unlimitedGroup.visibility = View.GONE
        }

        binding.closeButton.setOnClickListener {
            oneTimeLogger.log("otp_screen", "click_button_close", null)
            onSubscriptionClosed(ClosureReason.BUTTON_CLOSE)
        }

        binding.video.play(true)

        binding.secondaryButton.setOnClickListener {
            oneTimeLogger.log("otp_screen", "link_button_limited_access", null)
            onSubscriptionClosed(ClosureReason.LIMITED_ACCESS)
        }

        binding.featureList.addView(
            ComposeView(this).apply {
                setContent { VideoSwitcher() }
            }
        )
        binding.termsLink.setOnClickListener {
            oneTimeLogger.log("otp_screen", "terms_link", null)
            if (isOnline())
                mediateSubscriptionTermsOfUse()
        }

        binding.description.text = SpannableStringBuilder().apply {
            // Title, enlarged
            val titleText = getString(R.string.get_nativ)

            append(titleText)
            append('\n')
            // The span covers only the title and its newline, because length is read before the
            // second newline and the feature text are appended, so those keep normal size.
            setSpan(RelativeSizeSpan(1.5f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append('\n')
            val endText = getString(R.string.feature_text1)
            append(endText)
        }

        loadPrices(binding)
        oneTimeLogger.log("otp_screen_show", null, null)

    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels a late offering request, then reports the load time if the success path never
        // did.
        priceLoader?.cancel()

        finish(stopwatch.elapsedMillis())

    }

    // Reports the price loading time only once per logger
    private fun finish(elapsedMillis: Long) {
        val logger = priceLoadingLogger
        // Setting the flag before the callback lets the success path and onDestroy share one
        // report without doubling it.
        if (!logger.finished) {
            logger.finished = true
            logger.onFinished(elapsedMillis)
        }
    }

    /**
     * Each attempt resets the screen to its loading state: the purchase button shows loading and
     * is disabled, the secondary button is visible but disabled at half opacity, and the
     * description and terms are hidden.
     */
    private fun loadPrices(binding: OneTimeBinding) = with(binding) {
        purchaseButton.setOneTimeMode(true)

        description.visibility = View.GONE

        secondaryButton.apply {
            isEnabled = false
            alpha = 0.5f
            visibility = View.VISIBLE
        }
        termsLink.visibility = View.GONE

        this@OneTimeActivity.binding.purchaseButton.apply {
            setLoading(true)
            isEnabled = false
            visibility = View.VISIBLE
        }

        // An earlier request is cancelled before a new one starts, so only one runs at a time.
        priceLoader?.cancel()
        this@OneTimeActivity.priceLoader = OfferingsRequest().also { it.start(this@OneTimeActivity) }

        lifecycleScope.launch {

            // When offline, the fetch is skipped and the null offering takes the failure path,
            // which schedules a retry.
            offering = if (this@OneTimeActivity.isOnline()) {
                revenueCatSdk.fetchOffering("android-onetime")
            } else null
            val p =
                offering?.availablePackages?.firstOrNull()
            if (p != null) {
                onPriceLoadedSuccessful(this@OneTimeActivity, p)
            } else {
                onPriceLoadedFailed(binding)
            }

        }
    }

    private fun onPriceLoadedSuccessful(context: OneTimeActivity, p: Package) {
        // Posted to the root view's queue; it reports the load time, stores the package and turns
        // the button into a priced purchase button.
        context.binding.root.post {
            context.finish(context.stopwatch.elapsedMillis())
            context.selectedPackage = p
            context.binding.purchaseButton.apply {
                setLoading(false)
                setOneTimePeriod(context.getString(R.string.one_time_purchase_button_title))
                setOneTimePrice(p.product.price.formatted)
                isEnabled = true
                setOnClickListener {
                    context.oneTimeLogger.log("otp_screen", "click_button_purchase", null)
                    context.startPurchase(p)
                }
            }
        }
    }

    private fun onPriceLoadedFailed(binding: OneTimeBinding) {
        // Reruns the whole load after 2000 ms, so offline or empty results loop until a package
        // arrives; the isDestroyed check ends the loop once the activity is gone.
        binding.root.postDelayed({ if (!isDestroyed) loadPrices(binding) }, 2000L)
    }

    private fun startPurchase(p: Package) {
        selectedPackage = p
        binding.purchaseButton.apply {
            // Disabling the button and showing loading keeps a second tap from starting another
            // purchase while this one is under way.
            isEnabled = false
            setLoading(true)
        }
        revenueCatSdk.startPurchase(this@OneTimeActivity, p)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and logged with the selected product id, which is null if prices
            // never loaded; other keys return false.
            oneTimeLogger.log("otp_paywall_status", "hardware_back", selectedPackage?.product?.id)
            onSubscriptionClosed(ClosureReason.BUTTON_BACK)
            return true
        }
        return false
    }

    override fun onPurchaseResult(status: PurchaseResult) {
        val targetPackage = selectedPackage
        // Only a success with a stored package closes the screen with PREMIUM_ACTIVATION, and any
        // other result leaves it open.
        if (status.success && targetPackage != null) {
            val targetProduct = targetPackage.product
            oneTimeLogger.log(
                "otp_paywall_status",
                "purchase_complete", targetProduct.id
            )
            onSubscriptionClosed(ClosureReason.PREMIUM_ACTIVATION)
        }
    }

    override fun onStart() {
        super.onStart()
        val params = limitedMeasurementsParams

        if (params.active()) {
            // Continues only when the usage count is known and zero; otherwise limitedUntilMillis
            // keeps its previous value.
            val counter = limitedMeasurementsRepository.usageCount() ?: return
            if (counter != 0) return
            val start =
                limitedMeasurementsRepository.preferences.getLong("key_last_used_time", -1L)
            // Example: a last-used time of 10_000 and an activationTime of 60_000 give a deadline
            // of 70_000, while a missing stored time (-1) moves the deadline one earlier.
            limitedUntilMillis = start + params.activationTime

            // Clearing first keeps repeated onStart calls from stacking tickers.
            mainHandler.removeCallbacksAndMessages(null)
            scheduleTimeoutCheck()

        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the ticker while the screen is not started; onStart schedules it again.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun scheduleTimeoutCheck() {
        // Example: a deadline of 70_000 at time 50_000 gives d = 20_000, so the ticker runs in one
        // second; at or past the deadline nothing is queued.
        val d = limitedUntilMillis - Date().time
        if (0 < d) {
            mainHandler.postDelayed(hideTicker, 1000)
        } else {
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    companion object {

        @JvmStatic
        fun getNestedString(
            map: Map<*, *>,
            key: String,
            nestedKey: String,
        ): String? {
            // Returns map[key][nestedKey] when the first value is a map and the second is a
            // String, and null otherwise; for example {"a": {"b": "x"}} with "a" and "b" gives
            // "x".
            return (map[key] as? Map<*, *>)?.get(nestedKey) as? String
        }

    }

    object LaunchArgs {
        const val KEY_SOURCE = "KEY_SOURCE"

        const val KEY_SHOW_MODE = "KEY_SHOW_MODE"
        const val MODE_FEATURE_LIST = "MODE_FEATURE_LIST"
        const val MODE_UNLIMITED_MEASUREMENTS = "MODE_UNLIMITED_MEASUREMENTS"

        /**
         * Builds the extras that onCreate reads back; a null source is stored and read back as
         * null.
         */
        fun createExtras(source: String?, showMode: String): Bundle {
            return Bundle().also {
                it.putString(KEY_SOURCE, source)
                it.putString(KEY_SHOW_MODE, showMode)
            }
        }
    }
}

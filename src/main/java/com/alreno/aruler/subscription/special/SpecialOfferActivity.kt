/*
 * Shows the special offer. onCreate records the time of the first show, wires the close and buy
 * buttons, starts the video and loads the prices. loadPrices disables the buy button and fetches
 * the annual package of both offerings. While either is missing and the activity is alive, it
 * tries again every 2 s. Once both are loaded, it fills the price button and stores the special
 * package as the one to buy. A successful purchase closes the screen with PREMIUM_ACTIVATION and
 * the close button with BUTTON_CLOSE; here both only finish, and subclasses override
 * onSubscriptionClosed to do more.
 */
package com.alreno.aruler.subscription.special

import analytics.SubsLogger
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import billing.PurchaseResult
import com.alreno.aruler.R
import com.alreno.aruler.subscription.SubscriptionActivity
import com.revenuecat.purchases.Package
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivitySpecialOfferBinding
import extensions.isAlive
import kotlinx.coroutines.launch
import store.PurchaseListener
import util.PackageUtils

/**
 * The special offer: the annual plan of "android-special", priced against the annual plan of
 * "android-default". It runs for 24 hours from its first show; leaving it just closes it.
 */
@AndroidEntryPoint(SubscriptionActivity::class)
open class SpecialOfferActivity : Hilt_SpecialOfferActivity() {
    private lateinit var binding: ActivitySpecialOfferBinding
    private lateinit var revenueCatSdk: PurchaseListener
    private lateinit var subsLogger: SubsLogger
    private var selectedPackage: Package? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpecialOfferBinding.inflate(layoutInflater).apply { setContentView(root) }
        revenueCatSdk = PurchaseListener(this, null)
        // The analytics source is the KEY_SOURCE extra, or null when the opener passed none.
        subsLogger = SubsLogger("special_offer_1_sub", intent.extras?.getString("KEY_SOURCE"))

        val prefs = getSharedPreferences("special_offer_config.prefs", MODE_PRIVATE)
        // -1 means no show has been recorded yet, so only the first show writes the time and later
        // shows keep it.
        if (prefs.getLong("show_time", -1L) == -1L) {
            prefs.edit().putLong("show_time", System.currentTimeMillis()).apply()
        }

        binding.close.setOnClickListener { onSubscriptionClosed(ClosureReason.BUTTON_CLOSE) }
        binding.video.play(true)
        // Until the prices load, selectedPackage is null and a tap does nothing.
        binding.next.setOnClickListener { selectedPackage?.let { revenueCatSdk.startPurchase(this, it) } }
        loadPrices()
        subsLogger.logEvent("subs_screen_show", null, null)
    }

    override fun onPurchaseResult(status: PurchaseResult) {
        val pkg = selectedPackage
        // A failed result, or a success with no package selected, leaves the screen open.
        if (status.success && pkg != null) {
            subsLogger.logEvent("subs_purchase", pkg.product.id, PackageUtils.period(pkg))
            onSubscriptionClosed(ClosureReason.PREMIUM_ACTIVATION)
        }
    }

    /** Both annual plans must load; otherwise it tries again in 2 s. */
    private fun loadPrices() {
        binding.next.isEnabled = false
        lifecycleScope.launch {
            // Each fetch is skipped once the activity is no longer alive. That leads to the retry
            // branch, whose posted check then stops the loop.
            val special = if (isAlive) revenueCatSdk.fetchOffering("android-special")?.annual else null
            val default = if (isAlive) revenueCatSdk.fetchOffering("android-default")?.annual else null
            if (special == null || default == null) {
                binding.root.postDelayed({ if (isAlive) loadPrices() }, 2000L)
                return@launch
            }
            val price = special.product.price
            with(binding.paywallButton) {
                setPeriod("1 ${getString(R.string.unit_year)}".uppercase())
                setPriceNew(price.formatted)
                setPriceOld(default.product.price.formatted)
                // The monthly figure is the yearly micros divided by 12e6, that is 12 months times
                // 10^6 micros per unit: 14,990,000 micros gives "1.25". "%.2f" formats with the
                // default locale's decimal separator.
                setMonthlyPaymentValue(
                    getString(R.string.subscription_price_month, "${price.currencyCode} ${"%.2f".format(price.amountMicros / 12e6)}"),
                )
                // Truncated: 14.99 against 29.99 gives "-50".
                setDiscountPercent("-${((1 - price.amountMicros.toDouble() / default.product.price.amountMicros) * 100).toInt()}")
                // Loading ends only after every price field has been set.
                setLoading(false)
            }
            // The package is stored only after the prices are shown, so a tap can buy only a plan
            // the user has seen priced.
            selectedPackage = special
            binding.next.isEnabled = true
        }
    }

    /**
     * Every closure reason only finishes this screen; StartSpecialOfferActivity overrides this to
     * move on to the next screen.
     */
    override fun onSubscriptionClosed(closureReason: ClosureReason) = finish()

    object LaunchArgs {
        // Uses the same keys that onCreate reads and that StartSpecialOfferActivity's intent
        // writes.
        fun createExtras(source: String?, showMode: String): Bundle = Bundle().apply {
            putString("KEY_SOURCE", source)
            putString("KEY_SHOW_MODE", showMode)
        }
    }
}

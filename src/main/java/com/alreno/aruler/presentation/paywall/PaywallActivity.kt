/*
 * Hosts the two-plan Compose paywall and decides how the screen is left. onCreate reads the
 * presentation mode from the intent and builds one PaywallResultHandler that both the paywall's
 * own exit callback and a successful restore go through. A restore that finds nothing keeps the
 * user on the paywall, shows a toast and requests the products again. PurchaseWrapper separately
 * turns OfferingRepository's purchase and restore callbacks into PaywallPurchaseResult values.
 * PaywallLauncher writes the source and mode extras that onCreate reads back.
 */
package com.alreno.aruler.presentation.paywall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.alreno.aruler.R
import com.alreno.aruler.help_activities.BaseAppCompatActivity
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.models.SubscriptionOption
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.GdprConsentFormManager
import unnamed.OfferingRepository
import unnamed.PaywallPurchaseResult
import unnamed.PremiumRegistry
import unnamed.PremiumStatus
import unnamed.PaywallResultHandler
import unnamed.SpecialOfferAvailability
import unnamed.SpecialOfferGate
import unnamed.TwoSubscriptionsPaywall
import unnamed.TwoSubscriptionsPaywallViewModel

/**
 * The Compose paywall with two plans. Leaving it goes where PaywallResultHandler sends it; a
 * restore that finds a subscription leaves it as a purchase does.
 */
@AndroidEntryPoint(BaseAppCompatActivity::class)
class PaywallActivity : Hilt_PaywallActivity() {
    /** EXIT: the paywall is a step of a flow and leaving it goes on; BACK_NAVIGATION: it just closes. */
    enum class PresentationMode { EXIT, BACK_NAVIGATION }

    /** Why the paywall is left. */
    enum class PaywallTrigger { PREMIUM_ACTIVATION, EXIT_REQUEST_MANUAL, SYSTEM_NAVIGATION_BACK }

    @Inject
    lateinit var gdprConsentFormManager: GdprConsentFormManager

    @JvmField
    val viewModel: Lazy<SpecialOfferAvailability> = lazy { SpecialOfferGate(this) }

    private val paywallViewModel: TwoSubscriptionsPaywallViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to BACK_NAVIGATION. valueOf throws IllegalArgumentException
        // for a string that names no PresentationMode; PaywallLauncher always writes mode.name,
        // which valueOf reads back.
        val mode = PresentationMode.valueOf(intent.getStringExtra(KEY_PRESENTATION_MODE) ?: PresentationMode.BACK_NAVIGATION.name)
        // One handler per onCreate, shared by the paywall's exit callback and restorePurchases.
        val resultHandler = PaywallResultHandler(mode, this)
        setContent {
            TwoSubscriptionsPaywall(mode, { resultHandler.invoke(it) }, { restorePurchases(resultHandler) }, paywallViewModel)
        }
    }

    private fun restorePurchases(resultHandler: PaywallResultHandler) {
        // The restore uses the same repository as the view model that shows the plans.
        paywallViewModel.offeringRepository.restore { restored ->
            if (restored) {
                resultHandler.invoke(PaywallTrigger.PREMIUM_ACTIVATION)
            } else {
                // Nothing restored: a short toast, then the products are requested again while the
                // user stays on the paywall.
                Toast.makeText(this, R.string.paywall_nothing_to_restore, Toast.LENGTH_SHORT).show()
                paywallViewModel.requestProducts()
            }
        }
    }

    /** Buys a subscription option or restores purchases for a screen, answering with the outcome. */
    class PurchaseWrapper(private val activity: Activity, private val offeringRepository: OfferingRepository) {
        /**
         * A cancellation by the user is reported as Error(true) and any other failure as
         * Error(false). On success PremiumRegistry is notified first, then the caller receives
         * Success.
         */
        fun purchase(option: SubscriptionOption, onResult: (PaywallPurchaseResult) -> Unit) {
            offeringRepository.purchase(
                PurchaseParams.Builder(activity, option).build(),
                onError = { onResult(PaywallPurchaseResult.Error(it.code == PurchasesErrorCode.PurchaseCancelledError)) },
                onSuccess = {
                    PremiumRegistry.notify(PremiumStatus(true))
                    onResult(PaywallPurchaseResult.Success)
                },
            )
        }

        fun restore(onResult: (PaywallPurchaseResult) -> Unit) {
            // A found subscription is reported as a one-item list and nothing found as an empty
            // list.
            offeringRepository.restore { restored ->
                onResult(PaywallPurchaseResult.PurchaseRestored(if (restored) listOf("subscription") else emptyList()))
            }
        }
    }

    object PaywallLauncher {
        /**
         * The mode is stored by name, the form onCreate parses with valueOf.
         */
        fun createIntent(context: Context, source: String, mode: PresentationMode): Intent =
            Intent(context, PaywallActivity::class.java)
                .putExtra(KEY_LAUNCH_SOURCE, source)
                .putExtra(KEY_PRESENTATION_MODE, mode.name)
    }

    companion object {
        const val KEY_LAUNCH_SOURCE = "key_launch_source"
        const val KEY_PRESENTATION_MODE = "key_presentation_mode"
        const val DEFAULT_VALUE = 0
        const val STABILITY = 0

        @JvmField
        val paywallLauncher = PaywallLauncher
    }
}

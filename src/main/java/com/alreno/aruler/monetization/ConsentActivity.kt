/*
 * Runs a purchase check behind a fixed dialog and then routes the user onward. Each onResume shows
 * a non-cancelable dialog, points the shared billingManager at a new BillingClient wired to its
 * purchasesListener, schedules resultRunnable ten seconds out, starts the connection and observes
 * the manager's host. onAnalyticsEvent replaces anything queued on the main handler with an
 * OpenNextScreenTask. openNextScreen(true) picks the special offer or the exit paywall, while
 * false defers to LoadingActivity's navigator. Billing is disconnected from finish, from onDestroy
 * and from a registered destroy callback.
 */
package com.alreno.aruler.monetization

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.AnalyticsEvent
import unnamed.AppDialog
import unnamed.BillingListener
import unnamed.BillingManager
import unnamed.BuildFlags
import unnamed.DialogHelper
import unnamed.ErrorUtils
import unnamed.HostStateObserver
import unnamed.MemoryLogger
import unnamed.OpenNextScreenTask
import unnamed.ResultRunnable
import unnamed.SpecialOfferGate
import unnamed.StateListener
import unnamed.ViewBindingUtils

@AndroidEntryPoint(BillingManager.BillingHostActivity::class)
class ConsentActivity : Hilt_ConsentActivity() {

    companion object {
        @JvmField
        val DEFAULT_MODE2: Int = 0
    }


    /**
     * Latest dialog built in onResume; onDestroy dismisses it only while it is still showing.
     */
    var dialog: AppDialog? = null

    val handler = Handler(Looper.getMainLooper())
    private val resultRunnable = ResultRunnable(activity = this)

    private val billingListener = BillingListener(owner = this)
    private val stateListener = StateListener(owner = this)

    @Inject
    lateinit var memoryLogger: MemoryLogger

    @Inject
    lateinit var billingManager: BillingManager

    private var consentPending = false

    override fun onAnalyticsEvent(event: AnalyticsEvent) {
        // Passing null clears every pending callback and message on this handler, so earlier
        // queued tasks never run alongside the new one.
        handler.removeCallbacksAndMessages(null)
        handler.post(OpenNextScreenTask(this, false))
    }

    /**
     * With showOffer true, an eligible SpecialOfferGate yields the special offer screen, and
     * otherwise the paywall opens with source APP_START in EXIT mode.
     */
    fun openNextScreen(showOffer: Boolean) {
        if (showOffer) {
            val specialOfferStartGate = SpecialOfferGate(this)

            val nextIntent =
                if (specialOfferStartGate.isEligible()) {
                    StartSpecialOfferActivity.IntentFactory.createIntent(this)
                } else {
                    PaywallActivity.PaywallLauncher.createIntent(
                        this,
                        source = "APP_START",
                        mode = PaywallActivity.PresentationMode.EXIT,
                    )
                }

            startActivity(nextIntent)
        } else {
            LoadingActivity.Navigator.openNextScreen(this)
        }
    }

    override fun finish() {
        super.finish()
        billingManager.disconnect()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consent)

        consentPending = false

        BuildFlags.setup(this)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.setBackgroundColor(getColor(R.color.bcg_blue_dark))
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.let { if (it.isShowing) it.dismiss() }
        billingManager.disconnect()
    }

    override fun onResume() {
        super.onResume()

        memoryLogger.logEvent("CONSENT")

        // A new dialog is built on each resume and overwrites the field.
        val dialog = AppDialog(this, R.style.FloatingDialog_Fade)
        val root =
            LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_check_purchases, null, false) as
                    FrameLayout
        val dialogMessage = ViewBindingUtils.findChildViewById<TextView>(R.id.message_tv, root)
        // A missing message view is reported through ErrorUtils.fail, and the method returns
        // before the dialog is shown or billing is configured.
        if (dialogMessage == null) {
            ErrorUtils.fail("Missing required view with ID: ${root.resources.getResourceName(R.id.message_tv)}")
            return
        }
        dialog.setContentView(root)
        dialog.setCancelable(false)
        DialogHelper.show(dialog)
        this.dialog = dialog

        destroyCallbacks.add {
            billingManager.disconnect()
        }

        // The tag, the pending callback and the client are all set on the manager before
        // startConnection2 runs.
        billingManager.analyticsSuffix = BillingManager.activityTag(this)
        billingManager.pendingCallback = billingListener
        billingManager.billingClient =
            BillingClient.newBuilder(this)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build(),
                )
                .setListener(billingManager.purchasesListener)
                .build()

        // 10L * 1000L is 10,000 ms, so resultRunnable runs about ten seconds after each resume on
        // the manager's delay handler.
        billingManager.delayHandler.postDelayed(resultRunnable, 10L * 1000L)
        billingManager.startConnection2(null)

        val host = billingManager.host
        host.observe(HostStateObserver(host))
    }
}

/*
 * Runs PaywallActivity through its plan list, purchase, restore, close, back and special offer
 * paths. It reads the Compose labels, the toasts and the activity started next. Each test opens
 * from "APP_START", in EXIT mode by default, and runs only the tasks already due. Owned
 * subscriptions are reset after every test, because the last test fills them so that a purchase
 * succeeds.
 */
package com.alreno.aruler.presentation.paywall

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes.click
import com.alreno.aruler.ComposeNodes.labels
import com.alreno.aruler.SelectUnitsActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.BuildFlags

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)

    private fun open(mode: PaywallActivity.PresentationMode = PaywallActivity.PresentationMode.EXIT): PaywallActivity {
        val intent = PaywallActivity.PaywallLauncher.createIntent(app, "APP_START", mode)
        // idle(0) runs the work queued for now without moving the clock, so delayed work such as
        // showing the close button stays pending.
        return Robolectric.buildActivity(PaywallActivity::class.java, intent).setup().get().also { idle(0) }
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    private fun nextClass(activity: PaywallActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun plansShowWithTheStandInPricesAndTheFirstIsChosen() {
        val labels = labels(open())
        // The longer plan is priced per period of the cheaper one, with its saving.
        assertTrue(labels.toString(), "1 month $4.99" in labels && "1 year 2.50 USD / month Save 50% $29.99" in labels)
        // The footer follows the chosen plan, and with the first plan chosen it shows the monthly
        // price.
        assertTrue(labels.toString(), "$4.99 / month. Cancel anytime." in labels)
    }

    @Test
    fun buyingAPlanEndsUnpaidWithTheErrorMessage() {
        val activity = open()
        click(activity, "1 year")
        assertTrue("$29.99 / year. Cancel anytime." in labels(activity))
        // No owned purchase is set, so Continue fails: a toast appears, premium stays off, nothing
        // starts and the paywall stays open.
        click(activity, "Continue")

        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(BuildFlags.isPro)
        assertNull(nextClass(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun restoreFindsNothingAndTheListComesBack() {
        val activity = open()
        click(activity, "Restore purchases")

        assertEquals("No purchases to restore were found", ShadowToast.getTextOfLatestToast())
        assertTrue(labels(activity).contains("1 month $4.99"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closeAndBackGoThroughTheConsentStepToTheNextScreen() {
        val closed = open()
        assertFalse("the close button waits on the first launch", labels(closed).contains("Close"))
        // Close shows up only once three seconds of looper time have passed.
        idle(3)
        click(closed, "Close")
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(closed))
        assertTrue(closed.isFinishing)

        val backed = open()
        backed.onBackPressedDispatcher.onBackPressed()
        idle(0)
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(backed))
        assertTrue(backed.isFinishing)

        val popup = open(PaywallActivity.PresentationMode.BACK_NAVIGATION)
        click(popup, "Close")
        // In BACK_NAVIGATION mode, Close only finishes the paywall and starts nothing.
        assertNull(nextClass(popup))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun closingInsideTheSpecialOfferWindowOpensTheOffer() {
        app.getSharedPreferences("special_offer_config.prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("is_activated", true).putLong("show_time", System.currentTimeMillis()).commit()
        val activity = open()
        activity.onBackPressedDispatcher.onBackPressed()
        idle(0)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StartSpecialOfferActivity::class.java.name, next.component!!.className)
        assertEquals("MODE_FEATURE_LIST", next.getStringExtra("KEY_SHOW_MODE"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyingWithThePaidStandInTurnsPremiumOnAndGoesOn() {
        val activity = open()
        // The purchase is set after opening and before Continue; Continue then turns premium on
        // and moves on to the units screen.
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"aruler1month","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        click(activity, "Continue")

        assertTrue(BuildFlags.isPro)
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(activity))
        assertTrue(activity.isFinishing)
    }
}

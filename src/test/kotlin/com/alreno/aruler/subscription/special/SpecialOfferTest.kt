/*
 * Tests the special offer screen StartSpecialOfferActivity through Robolectric, opened with the
 * intent from its own factory. The first test checks the new price against the usual one, the
 * discount, the contrast of the buy button, and the stored start of the offer window. The other
 * tests buy with and without an owned special yearly subscription, set through BillingClient's
 * test hook. unpay clears the owned subscriptions after each test. Closing the screen, or buying
 * it, moves on to SelectUnitsActivity.
 */
package com.alreno.aruler.subscription.special

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.R
import com.alreno.aruler.SelectUnitsActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
class SpecialOfferTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)

    private fun open(): StartSpecialOfferActivity {
        // The intent comes from the screen's own factory, not from a hand-built Intent.
        val intent = StartSpecialOfferActivity.IntentFactory.createIntent(app)
        return Robolectric.buildActivity(StartSpecialOfferActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun text(activity: StartSpecialOfferActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun nextClass(activity: StartSpecialOfferActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun theOfferShowsItsPriceAgainstTheUsualOneAndStartsItsWindow() {
        val activity = open()
        assertEquals("$14.99", text(activity, R.id.subscription_price_new))
        assertEquals("$29.99", text(activity, R.id.subscription_price_old))
        // $14.99 against $29.99 is 14.99 / 29.99 ≈ 0.4998 of the price, which is about 50% off.
        assertEquals("-50", text(activity, R.id.discount_percent))
        // CONTINUE reads on its button.
        val next = activity.findViewById<Button>(R.id.next)
        // The contrast ratio between the text colour and the button's tint in its current state
        // must exceed 4.5, the WCAG AA threshold for normal text.
        assertTrue(ColorUtils.calculateContrast(next.currentTextColor, next.backgroundTintList!!.getColorForState(next.drawableState, 0)) > 4.5)
        val prefs = app.getSharedPreferences("special_offer_config.prefs", Context.MODE_PRIVATE)
        // Opening the screen stores show_time. A missing value would read as the default -1.
        assertNotEquals(-1L, prefs.getLong("show_time", -1L))
    }

    @Test
    fun buyingEndsUnpaidAndClosingGoesOn() {
        val activity = open()
        // The next button starts the purchase. With nothing owned it fails with a toast and the
        // screen stays open.
        activity.findViewById<View>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(BuildFlags.isPro)
        assertFalse(activity.isFinishing)

        // After a failed purchase, close still leads on.
        activity.findViewById<View>(R.id.close).performClick()
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyingWithThePaidStandInTurnsPremiumOnAndGoesOn() {
        val activity = open()
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"aruler1year_special","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        // The subscription is set before the click, so buying turns premium on and the screen
        // moves on.
        activity.findViewById<View>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(BuildFlags.isPro)
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(activity))
        assertTrue(activity.isFinishing)
    }
}

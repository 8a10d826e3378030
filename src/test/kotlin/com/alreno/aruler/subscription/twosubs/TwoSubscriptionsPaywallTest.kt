/*
 * Robolectric tests that open the two-plan paywall activities by intent, read the plan views,
 * press the purchase button or send back, and then check the toast, BuildFlags.isPro, the next
 * started activity and whether the activity is finishing. The outcome of a purchase depends on the
 * static owned-purchase map in the stub BillingClient. A test fills that map with
 * setOwnedPurchasesForTest, and unpay empties it after each test. Both open and buy idle the main
 * looper so that callbacks posted to it run before the assertions.
 */
package com.alreno.aruler.subscription.twosubs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.R
import com.alreno.aruler.SelectUnitsActivity
import com.alreno.aruler.subscription.special.SpecialOfferFeaturesActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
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
class TwoSubscriptionsPaywallTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    /**
     * The owned map is static, so a purchase set by one test would otherwise stay for the next.
     * Passing null stores an empty list rather than removing the entry.
     */
    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)

    /** Started by intent, as its host (the AR preparation flow) would. */
    private fun <T : Activity> open(type: Class<T>): T {
        val intent = Intent(app, type).putExtras(SpecialOfferFeaturesActivity.LaunchArguments.createArguments("APP_START", "MODE_FEATURE_LIST"))
        // setup() drives the activity through create, start and resume. Idling afterwards runs
        // anything posted to the main looper during start-up, such as the stub billing client's
        // connection callbacks, before open returns.
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun buy(activity: Activity) {
        activity.findViewById<View>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * This is null when the activity started nothing. Robolectric removes the intent as it returns
     * it, so each started activity can be read only once.
     */
    private fun nextClass(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun plansShowWithTheStandInPricesAndBuyingEndsUnpaid() {
        val activity = open(StartTwoSubscriptionsPaywallActivity::class.java)
        val monthly = activity.findViewById<View>(R.id.plan_monthly)
        val yearly = activity.findViewById<View>(R.id.plan_yearly)
        assertEquals("$4.99", text(monthly, R.id.subscription_price))
        assertEquals("1 MONTH", text(monthly, R.id.subscription_period))
        assertEquals("$29.99", text(yearly, R.id.subscription_price))
        // This agrees with 29.99 / 12 = 2.499…, rounded to two places and shown with the currency
        // code instead of the symbol.
        assertEquals("USD 2.50 / month", text(yearly, R.id.year_price))
        assertEquals("$4.99 / month. Cancel anytime.", text(activity.window.decorView, R.id.tv_description))
        // CONTINUE reads on its button.
        val next = activity.findViewById<Button>(R.id.next)
        // 4.5:1 is the WCAG AA minimum contrast for normal text. The background colour is the tint
        // resolved for the button's current drawable state, with 0 when no state matches.
        assertTrue(ColorUtils.calculateContrast(next.currentTextColor, next.backgroundTintList!!.getColorForState(next.drawableState, 0)) > 4.5)

        buy(activity)
        // No subscription is owned in the billing stub at this point, so the purchase ends in this
        // toast, premium stays off and the paywall stays open.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(BuildFlags.isPro)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun leavingTheStartPaywallActivatesTheSpecialOfferAndThePopupJustCloses() {
        val start = open(StartTwoSubscriptionsPaywallActivity::class.java)
        start.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        val prefs = app.getSharedPreferences("special_offer_config.prefs", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("is_activated", false))
        // Leaving the start paywall records the offer as activated in its preferences file and
        // hands over to the special offer's start screen.
        assertEquals(StartSpecialOfferActivity::class.java.name, nextClass(start))
        assertTrue(start.isFinishing)

        // The popup is opened with the same launch arguments, yet back only closes it and starts
        // nothing.
        val popup = open(PopupTwoSubscriptionsPaywallActivity::class.java)
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertNull(nextClass(popup))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun buyingWithThePaidStandInTurnsPremiumOnAndGoesOn() {
        val activity = open(StartTwoSubscriptionsPaywallActivity::class.java)
        // The owned purchase is set only after open has idled, so nothing run during start-up
        // could see it. Its JSON has no acknowledged key, so the stub Purchase counts it as
        // acknowledged, and its token is read through the purchaseToken fallback.
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"aruler1month","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        buy(activity)

        assertTrue(BuildFlags.isPro)
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(activity))
        assertTrue(activity.isFinishing)
    }
}

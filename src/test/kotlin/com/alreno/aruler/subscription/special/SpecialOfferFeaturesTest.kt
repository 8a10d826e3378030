/*
 * Tests the special yearly offer screens with feature lists, StartSpecialOfferFeaturesActivity and
 * PopupSpecialOfferFeaturesActivity, through Robolectric. Both are opened with launch arguments
 * for APP_START in feature-list mode. The test hook sets owned subscriptions. With none owned, a
 * tap on annual_skeleton ends in an error toast; with the special yearly product owned, premium
 * turns on and the start screen moves on. unpay clears the owned subscriptions after each test.
 * Closing the start screen leads to SelectUnitsActivity, while the popup only finishes on back.
 */
package com.alreno.aruler.subscription.special

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.R
import com.alreno.aruler.SelectUnitsActivity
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
class SpecialOfferFeaturesTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)

    /** Started by intent, as its hosts (the two-plan paywall, the AR preparation flow) would. */
    private fun <T : Activity> open(type: Class<T>): T {
        val intent = android.content.Intent(app, type)
            .putExtras(SpecialOfferFeaturesActivity.LaunchArguments.createArguments("APP_START", "MODE_FEATURE_LIST"))
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun nextClass(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun theOfferLoadsAndBuyingEndsUnpaid() {
        val activity = open(StartSpecialOfferFeaturesActivity::class.java)
        // The special message is expected to be visible on the start screen.
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_special_msg).visibility)
        assertTrue(activity.findViewById<View>(R.id.purchase_btn).isEnabled)
        // The buy button shows the special yearly plan's price.
        assertEquals("1 YEAR", activity.findViewById<TextView>(R.id.subscription_period).text.toString())
        assertEquals("$14.99", activity.findViewById<TextView>(R.id.subscription_price).text.toString())

        // Tapping annual_skeleton starts the purchase on this screen.
        activity.findViewById<View>(R.id.annual_skeleton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing is owned, so the purchase fails with a toast and the screen stays.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(BuildFlags.isPro)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closingTheStartOfferGoesOnAndThePopupJustCloses() {
        val start = open(StartSpecialOfferFeaturesActivity::class.java)
        // Tapping the view with id iso is expected to close the start screen and open
        // SelectUnitsActivity.
        start.findViewById<View>(R.id.iso).performClick()
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(start))
        assertTrue(start.isFinishing)

        val popup = open(PopupSpecialOfferFeaturesActivity::class.java)
        // The back key is sent with a null event; the popup finishes without starting anything.
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertNull(nextClass(popup))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun buyingWithThePaidStandInTurnsPremiumOnAndGoesOn() {
        val activity = open(StartSpecialOfferFeaturesActivity::class.java)
        // The subscription is set after opening and before the tap, so the tap is what turns
        // premium on.
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"aruler1year_special","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        activity.findViewById<View>(R.id.annual_skeleton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(BuildFlags.isPro)
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(activity))
        assertTrue(activity.isFinishing)
    }
}

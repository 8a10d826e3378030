/*
 * Tests the lifetime purchase screens, StartOneTimeActivity and PopupOneTimeActivity, through
 * Robolectric. Both are opened with launch extras for APP_START in feature-list mode. Ownership is
 * set through BillingClient's test hook for in-app purchases. With nothing owned, a buy ends in an
 * error toast and premium stays off; with the lifetime product owned, premium turns on. unpay
 * clears the owned in-app purchases after each test, so one test's purchase cannot carry into the
 * next. The start screen moves on to SelectUnitsActivity when closed or bought, while the popup
 * only finishes.
 */
package com.alreno.aruler.subscription.onetime

import android.app.Activity
import android.content.Intent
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
class OneTimeTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.INAPP, null)

    /** Started by intent, as its hosts (the two-plan paywall, the AR preparation flow) would. */
    private fun <T : Activity> open(type: Class<T>): T {
        val intent = Intent(app, type).putExtras(OneTimeActivity.LaunchArgs.createExtras("APP_START", OneTimeActivity.LaunchArgs.MODE_FEATURE_LIST))
        // The main looper is idled so that work the screen posts while loading the offer has run
        // before the asserts.
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun buy(activity: Activity) {
        activity.findViewById<View>(R.id.purchase_button).performClick()
        // Idling lets the work posted by the click, such as the purchase result, run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * This takes the next started activity off the shadow's queue, or gives null when nothing was
     * started.
     */
    private fun nextClass(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun theOfferLoadsAndBuyingEndsUnpaid() {
        val activity = open(StartOneTimeActivity::class.java)
        assertEquals("Lifetime access", activity.findViewById<TextView>(R.id.one_time_period).text.toString())
        assertEquals("$39.99", activity.findViewById<TextView>(R.id.one_time_price).text.toString())
        assertTrue(activity.findViewById<View>(R.id.purchase_button).isEnabled)

        buy(activity)
        // With nothing owned, the purchase fails: a toast appears and the screen stays open.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(BuildFlags.isPro)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closingTheStartOfferGoesOnAndThePopupJustCloses() {
        val start = open(StartOneTimeActivity::class.java)
        start.findViewById<View>(R.id.close_button).performClick()
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(start))
        assertTrue(start.isFinishing)

        val popup = open(PopupOneTimeActivity::class.java)
        // The back key goes in through onKeyDown with a null event; the popup starts nothing and
        // finishes.
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertNull(nextClass(popup))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun buyingWithThePaidStandInTurnsPremiumOnAndGoesOn() {
        val activity = open(StartOneTimeActivity::class.java)
        // The purchase is set after the screen has opened but before the click, so the click is
        // what turns premium on.
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.INAPP,
            listOf(Purchase("""{"productId":"com.alreno.aruler.onetime","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        buy(activity)

        assertTrue(BuildFlags.isPro)
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(activity))
        assertTrue(activity.isFinishing)
    }
}

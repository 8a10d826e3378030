/*
 * Drives the Black Friday paywall screen under Robolectric, moving the campaign's end into the
 * future when a test needs the offer shown. Each test first runs the build-flag setup, then builds
 * the activity and drains the main looper. Afterwards the owned subscriptions are cleared and the
 * saved campaign end is put back. The tests cover three cases: the screen closing itself once the
 * campaign is over, a Subscribe that fails and leaves premium off, and a Subscribe with an owned
 * subscription that turns premium on and finishes the screen.
 */
package com.alreno.aruler.presentation.blackfriday

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes.click
import com.alreno.aruler.ComposeNodes.labels
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.time.Duration
import java.time.Instant
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.BlackFridayCountdown
import unnamed.BuildFlags

@RunWith(RobolectricTestRunner::class)
class BlackFridayPaywallTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    /**
     * Read when the test instance is built, so tearDown can restore the end that inCampaign
     * replaced.
     */
    private val campaignEnd = BlackFridayCountdown.campaignEnd

    @Before
    fun setUp() = BuildFlags.setup(app)

    @After
    fun tearDown() {
        BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)
        BlackFridayCountdown.campaignEnd = campaignEnd
    }

    /** Today lies after the campaign; these tests move its end two days ahead. */
    private fun inCampaign() {
        BlackFridayCountdown.campaignEnd = Instant.now().plus(Duration.ofDays(2))
    }

    private fun open(): BlackFridayPaywallActivity =
        Robolectric.buildActivity(BlackFridayPaywallActivity::class.java, Intent(app, BlackFridayPaywallActivity::class.java))
            .setup().get().also { idle() }

    /**
     * Runs the main-looper tasks due now without advancing the clock, so work the screen posted
     * during setup is done before any assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(0, TimeUnit.SECONDS)

    @Test
    fun afterTheCampaignTheScreenCloses() {
        val activity = open()
        assertTrue(activity.isFinishing)
        // The finishing screen never draws the offer's Subscribe button.
        assertFalse(labels(activity).toString(), "Subscribe" in labels(activity))
    }

    @Test
    fun showsTheYearlyOfferAndBuyingEndsUnpaidThenCloseFinishes() {
        inCampaign()
        val activity = open()
        val labels = labels(activity)
        // The plan without ARCore at the stand-in's price, against the usual $29.99 a year.
        assertTrue(labels.toString(), "1 YEAR" in labels && "$8.99" in labels && "-70%" in labels)

        click(activity, "Subscribe")
        // With no subscription owned, the purchase fails: a toast reports it, premium stays off
        // and the screen stays open.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(BuildFlags.isPro)
        assertFalse(activity.isFinishing)

        click(activity, "Close")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyingWithThePaidStandInTurnsPremiumOnAndCloses() {
        inCampaign()
        val activity = open()
        // Set after the screen opens but before Subscribe is clicked, so the purchase flow finds
        // this subscription already owned.
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"com.alreno.aruler.default","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        click(activity, "Subscribe")

        // The owned subscription turns premium on and closes the screen in the same click.
        assertTrue(BuildFlags.isPro)
        assertTrue(activity.isFinishing)
    }
}

/*
 * Checks where the launcher entry leads on a fresh start, with and without an owned subscription.
 * launchStart takes the package's launch intent, asserts it names ConsentActivity, and builds that
 * activity through setup. Without a purchase, a "Checking purchases…" dialog shows and nothing
 * starts for 9 s of main-looper time. By 11 s the paywall has started with the APP_START and EXIT
 * extras and the consent screen is finishing. With a yearly subscription set before launch, one
 * idle reaches SelectUnitsActivity with BuildFlags.isPro true. After each test the SUBS purchases
 * are set back to null.
 */
package com.alreno.aruler

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.monetization.ConsentActivity
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.BuildFlags

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)

    private fun launchStart(): ConsentActivity {
        val app = ApplicationProvider.getApplicationContext<AppData>()
        // The !! fails the test if the manifest declares no launcher entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(ConsentActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(ConsentActivity::class.java, launch).setup().get()
    }

    @Test
    fun firstRunWithoutPurchaseChecksThenOpensTheStartPaywall() {
        val activity = launchStart()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Checking purchases…", dialog.findViewById<TextView>(R.id.message_tv).text.toString())

        // Looper time is virtual, so only tasks due within 9 s run. A null next activity here
        // means the paywall is started only after that point, and the next 2 s reach it.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)

        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, next.component!!.className)
        assertEquals("APP_START", next.getStringExtra(PaywallActivity.KEY_LAUNCH_SOURCE))
        assertEquals("EXIT", next.getStringExtra(PaywallActivity.KEY_PRESENTATION_MODE))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ownedSubscriptionGoesStraightOnAsPro() {
        // The purchase is set before launch so that the start-up check finds it.
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"aruler1year","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        val activity = launchStart()
        // A single idle runs only tasks already due, so the owned case moves on without the unpaid
        // path's wait.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(BuildFlags.isPro)
        assertEquals(SelectUnitsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

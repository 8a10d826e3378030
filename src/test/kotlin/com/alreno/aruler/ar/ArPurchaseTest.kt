package com.alreno.aruler.ar

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.BuildFlags
import unnamed.ForegroundDialog
import unnamed.RulerType

/** A locked tool on the AR screen opens the paywall; a purchase there unlocks the tools and congratulates. */
@RunWith(RobolectricTestRunner::class)
class ArPurchaseTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)

    private fun openArScreen(): ARulerMainUIActivity {
        BuildFlags.setup(app)
        val controller = Robolectric.buildActivity(ARulerMainUIActivity::class.java, Intent(app, ARulerMainUIActivity::class.java)).setup()
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller.pause()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        controller.resume()
        ComposeNodes.waitFor { activity.planesDetected2 }
        return activity
    }

    @Test
    fun aLockedToolOpensThePaywallAndBuyingWithThePaidStandInUnlocksTheToolsAndCongratulates() {
        val activity = openArScreen()
        val tools = activity.toolbarController
        val circle = tools.catalog.items.first { it.type == RulerType.CIRCLE }
        assertTrue(circle.isLocked)
        tools.onClick(circle)
        val paywall = shadowOf(activity).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, paywall.component!!.className)
        assertFalse(BuildFlags.isPremium)

        // Only the test makes the billing stand-in paid.
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"aruler1month","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        val screen = Robolectric.buildActivity(PaywallActivity::class.java, paywall).setup().get()
        ComposeNodes.click(screen, "Continue")

        assertTrue(BuildFlags.isPremium)
        assertTrue(BuildFlags.allToolsUnlocked)
        assertEquals(emptyList<RulerType>(), RulerType.values().filter { it.isToolLocked })
        assertTrue(tools.adapter.isUnlocked)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ForegroundDialog && dialog.isShowing)
        dialog.findViewById<TextView>(R.id.ok).performClick()
        assertFalse(dialog.isShowing)
    }
}

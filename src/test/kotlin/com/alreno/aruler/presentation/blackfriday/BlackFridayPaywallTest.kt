package com.alreno.aruler.presentation.blackfriday

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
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

    @Before
    fun setUp() {
        BuildFlags.setup(app)
        BlackFridayCountdown.campaignEnd = Instant.now().plus(Duration.ofDays(2))
    }

    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)

    private fun open(): BlackFridayPaywallActivity =
        Robolectric.buildActivity(BlackFridayPaywallActivity::class.java, Intent(app, BlackFridayPaywallActivity::class.java))
            .setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(0, TimeUnit.SECONDS)

    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { composeRoot(it) }

    private fun nodes(activity: BlackFridayPaywallActivity): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(composeRoot(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode)
    }

    private fun label(node: SemanticsNode) = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).joinToString(" ")

    private fun labels(activity: BlackFridayPaywallActivity) = nodes(activity).map { label(it) }.filter { it.isNotEmpty() }

    private fun click(activity: BlackFridayPaywallActivity, text: String) {
        val node = nodes(activity).first { label(it).startsWith(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun showsTheYearlyOfferAndBuyingEndsUnpaidThenCloseFinishes() {
        val activity = open()
        val labels = labels(activity)
        // The plan without ARCore at the stand-in's price, against the usual $29.99 a year.
        assertTrue(labels.toString(), "1 YEAR" in labels && "$8.99" in labels && "-70%" in labels)

        click(activity, "Subscribe")
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(BuildFlags.isPro)
        assertFalse(activity.isFinishing)

        click(activity, "Close")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyingWithThePaidStandInTurnsPremiumOnAndCloses() {
        val activity = open()
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"com.alreno.aruler.default","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        click(activity, "Subscribe")

        assertTrue(BuildFlags.isPro)
        assertTrue(activity.isFinishing)
    }
}

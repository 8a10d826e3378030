/*
 * Checks which ruler tools are locked. After the launcher-style setup with no subscription owned,
 * only DOT, ANGLE and EDGE are unlocked, in that enum order. Once premium is set, every tool
 * unlocks.
 */
package com.alreno.aruler.ar

import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BuildFlags
import unnamed.RulerType

@RunWith(RobolectricTestRunner::class)
class ToolLockTest {
    /**
     * Resets the owned subscriptions to none after each test.
     */
    @After
    fun unpay() = BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)

    @Test
    fun withoutPurchaseOnlyDotAngleAndEdgeAreFreeAndPurchaseOpensTheRest() {
        // As the launcher does at the start.
        BuildFlags.setup(ApplicationProvider.getApplicationContext<AppData>())
        assertEquals(listOf(RulerType.DOT, RulerType.ANGLE, RulerType.EDGE), RulerType.values().filter { !it.isToolLocked })

        BuildFlags.setPremium(true)
        assertEquals(emptyList<RulerType>(), RulerType.values().filter { it.isToolLocked })
    }
}

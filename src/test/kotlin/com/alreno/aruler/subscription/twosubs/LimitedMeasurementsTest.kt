/*
 * Tests how the two-plan paywall shows the limited free measurements, opened in
 * unlimited-measurements mode. Each test writes a stored variant "B" as JSON into
 * limited_measurements_config and turns premium off before opening. The first test also stores a
 * used-up count and a last-use time in limited_measurements. The paywall is then expected to show
 * a countdown and the elapsed share, and both stay hidden when no used-up count is stored.
 */
package com.alreno.aruler.subscription.twosubs

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.R
import com.alreno.aruler.subscription.special.SpecialOfferFeaturesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BuildFlags

/** The limited free measurements: the first stored variant wins, and with none left the paywall counts down. */
@RunWith(RobolectricTestRunner::class)
class LimitedMeasurementsTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    private fun open(): StartTwoSubscriptionsPaywallActivity {
        val intent = Intent(app, StartTwoSubscriptionsPaywallActivity::class.java)
            .putExtras(SpecialOfferFeaturesActivity.LaunchArguments.createArguments("APP_START", "MODE_UNLIMITED_MEASUREMENTS"))
        return Robolectric.buildActivity(StartTwoSubscriptionsPaywallActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun withTheStoredVariantBAndNoMeasurementsLeftThePaywallCountsDownToTheirReturn() {
        // A variant stored earlier (the remote config's distribution) wins over the default A.
        app.getSharedPreferences("limited_measurements_config", Context.MODE_PRIVATE).edit()
            .putString("prefs_limited_measurements", """{"variant":"B","count":4,"activationTime":3600000}""").commit()
        // The count is 0 and the last use was 45 minutes ago. With activationTime at 3600000 ms,
        // or 60 minutes, 15 minutes remain.
        app.getSharedPreferences("limited_measurements", Context.MODE_PRIVATE).edit()
            .putInt("key_count", 0).putLong("key_last_used_time", System.currentTimeMillis() - 45 * 60 * 1000L).commit()
        // The variant counts only while ads are off, which only a purchase does.
        BuildFlags.setPremium(false)

        val activity = open()
        val timer = activity.findViewById<TextView>(R.id.tv_timer)
        assertEquals(View.VISIBLE, timer.visibility)
        // With just under 15 minutes left, the timer reads something like 00:14:59, which starts
        // with "00:1".
        assertTrue(timer.text.toString(), timer.text.startsWith("00:1"))
        // The label gives 0 measurements left and 75%: 45 of the 60 minutes have passed.
        assertEquals("0 · 75%", activity.findViewById<TextView>(R.id.limited_count_view).text.toString())
    }

    @Test
    fun withMeasurementsLeftTheCountdownHides() {
        // Only the variant is stored here; there is no count and no last-use time.
        app.getSharedPreferences("limited_measurements_config", Context.MODE_PRIVATE).edit()
            .putString("prefs_limited_measurements", """{"variant":"B","count":4,"activationTime":3600000}""").commit()
        BuildFlags.setPremium(false)

        val activity = open()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_timer).visibility)
        // Both the timer and the count view are expected to be hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.limited_count_view).visibility)
    }
}

/*
 * Robolectric tests of the first-run path: the unit choice screen, the navigator that picks the
 * screen after loading, the instruction video and its captions, the manual and the ad splash. Each
 * test builds one activity, acts on its views or calls the navigator, and checks the shadow's
 * queue of started intents and whether the activity is finishing. The next screen is never run.
 * Shared preferences, read through the application context, are how the screens pass state to the
 * navigator. Setup runs before each test so flags such as the unit choice start from what the
 * launcher would set.
 */
package com.alreno.aruler

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import com.alreno.aruler.instruction.ManualActivity
import com.alreno.aruler.instruction.StartInstructionActivity
import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.ui.VideoView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BuildFlags
import unnamed.UnitSystem

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    /**
     * A getter, so each read fetches the preferences again and sees what the screens under test
     * have written; mode 0 is private mode.
     */
    private val prefs get() =
        ApplicationProvider.getApplicationContext<AppData>().getSharedPreferences("mysettings aruler", 0)

    /** What the launcher does first; the tests start later screens directly. */
    @Before
    fun setUp() = BuildFlags.setup(ApplicationProvider.getApplicationContext())

    /**
     * Takes the next queued intent off the shadow, so each call uses up one intent. It returns
     * null when nothing else was started.
     */
    private fun nextClass(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * Moves the main looper's clock forward by this span and runs the tasks that fall due in it;
     * the unit defaults to seconds.
     */
    private fun idle(time: Long, unit: TimeUnit = TimeUnit.SECONDS) = shadowOf(Looper.getMainLooper()).idleFor(time, unit)

    @Test
    fun unitChoiceIsStoredAndLeadsToTheInstruction() {
        val activity = Robolectric.buildActivity(SelectUnitsActivity::class.java).setup().get()
        val feet = activity.findViewById<TextView>(R.id.feet)
        assertEquals("Feet (ft)", feet.text.toString())

        feet.performClick()

        // The unit is stored as the enum constant's name, so the test reads back the name and not
        // a label.
        assertEquals(UnitSystem.FOOT.name, prefs.getString(BuildFlags.UNIT_KEY, null))
        assertTrue(BuildFlags.isUnitsSelected)
        assertEquals(StartInstructionActivity::class.java.name, nextClass(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navigatorSkipsUnitSelectionOnceAUnitIsStored() {
        val activity = Robolectric.buildActivity(SelectUnitsActivity::class.java).setup().get()
        // With no unit stored, the navigator sends the user to unit selection; the second call,
        // after a unit is stored, goes to the archive.
        LoadingActivity.Navigator.openNextScreen(activity)
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(activity))

        // commit() writes at once, so the navigator's next read already sees the unit.
        prefs.edit().putString(BuildFlags.UNIT_KEY, UnitSystem.METERS.name).commit()
        LoadingActivity.Navigator.openNextScreen(activity)
        assertEquals(ArchiveActivity::class.java.name, nextClass(activity))
    }

    @Test
    fun instructionCaptionsFollowTheVideoAndContinueOpensTheArchive() {
        val activity = Robolectric.buildActivity(StartInstructionActivity::class.java).setup().get()
        val description = activity.findViewById<TextView>(R.id.description)
        val next = activity.findViewById<TextView>(R.id.next_continue)
        val captions = mutableListOf<String>()
        // The video plays on the clock: its captions change in turn until Continue shows at its end. The player
        // decodes on its own threads, in real time, so the wait is bounded in real time.
        val deadline = System.currentTimeMillis() + 30_000
        // Each pass moves the looper clock 100 ms and sleeps 5 ms in real time so the player's
        // threads can progress. A caption is recorded only when it differs from the last one, so a
        // caption that stays up over many passes counts once, and empty text is skipped.
        while (!next.isShown && System.currentTimeMillis() < deadline) {
            idle(100, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
            val caption = description.text.toString()
            if (caption.isNotEmpty() && captions.lastOrNull() != caption) captions += caption
        }
        // Exactly the four captions, in this order and each once; a skipped or repeated caption
        // fails.
        assertEquals(listOf(activity.getString(R.string.intro_screen_text_1), activity.getString(R.string.intro_screen_text_2),
            activity.getString(R.string.intro_screen_text_3), activity.getString(R.string.intro_screen_text_4)), captions)
        assertTrue(next.isShown)

        next.performClick()
        assertEquals(ArchiveActivity::class.java.name, nextClass(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun manualFromSettingsJustCloses() {
        val activity = Robolectric.buildActivity(ManualActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.close).performClick()
        // Null means no screen was started: opened from settings, closing only finishes the
        // manual.
        assertEquals(null, nextClass(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splashShowsWhenRemoteConfigTurnsInterstitialsOnThenGoesOn() {
        val start = Robolectric.buildActivity(SelectUnitsActivity::class.java).setup().get()
        // Ad settings stored with interstitials on make the navigator put the splash first.
        prefs.edit().putString("prefs_ads", """{"banner":true,"interstitial":true,"native":true}""").commit()
        LoadingActivity.Navigator.openNextScreen(start)
        val intent = shadowOf(start).nextStartedActivity
        assertEquals(LoadingActivity::class.java.name, intent.component!!.className)

        // The splash is built from the navigator's own intent, so any extras it set reach the
        // splash.
        val splash = Robolectric.buildActivity(LoadingActivity::class.java, intent).setup().get()
        assertTrue(splash.findViewById<VideoView>(R.id.video).isShown)
        // Sixteen seconds of looper time let the splash finish. With no unit stored, it then opens
        // unit selection.
        idle(16)
        assertEquals(SelectUnitsActivity::class.java.name, nextClass(splash))
        assertTrue(splash.isFinishing)
    }
}

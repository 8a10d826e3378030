package com.alreno.aruler.presentation.language

import android.app.LocaleManager
import android.content.Intent
import android.os.LocaleList
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import com.alreno.aruler.presentation.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import unnamed.BuildFlags

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    /** What the platform keeps as the app's language. */
    private val stored: LocaleList get() = app.getSystemService(LocaleManager::class.java).applicationLocales

    /** The language screen, opened as the home drawer opens it. */
    private fun openLanguages(): ActivityController<LanguageActivity> =
        Robolectric.buildActivity(LanguageActivity::class.java, Intent(app, LanguageActivity::class.java)).setup()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    /** The platform brings a running screen back in a newly chosen language; under Robolectric the test does. */
    private fun choose(controller: ActivityController<LanguageActivity>, name: String) {
        val before = stored
        ComposeNodes.click(controller.get(), name)
        if (stored != before) controller.recreate().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun archive(): ArchiveActivity = Robolectric.buildActivity(ArchiveActivity::class.java).setup().get()

    @Test
    fun germanShowsTheHomeScreenAndTheNextScreensInGermanAlsoAfterARestart() {
        val languages = openLanguages()
        assertTrue(ComposeNodes.labels(languages.get()).containsAll(listOf("Language", "Deutsch German", "العربية Arabic")))
        choose(languages, "Deutsch")
        assertEquals(LocaleList.forLanguageTags("de"), stored)
        // The language screen itself comes back in German, with German checked.
        assertTrue(ComposeNodes.labels(languages.get()).contains("Sprache"))
        languages.pause().stop().destroy()

        // A restart: the next screens read the stored choice anew, the XML home screen and a Compose screen.
        val home = archive()
        assertEquals("Sortierung: neueste", home.findViewById<TextView>(R.id.sort_btn).text.toString())
        assertEquals("Archiv", home.getString(R.string.archive_title))
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java,
            Intent(app, OnboardingActivity::class.java).putExtra("length_max_key", 10)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ComposeNodes.labels(onboarding).any { it.startsWith("Weiter") })
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.window.decorView.layoutDirection)
    }

    @Test
    fun arabicAndHebrewLayTheScreensOutRightToLeft() {
        for (name in listOf("العربية", "עברית")) {
            val languages = openLanguages()
            choose(languages, name)
            assertEquals(View.LAYOUT_DIRECTION_RTL, languages.get().window.decorView.layoutDirection)
            assertEquals(View.LAYOUT_DIRECTION_RTL, archive().window.decorView.layoutDirection)
        }
        // Back to a left-to-right language.
        choose(openLanguages(), "English")
        assertEquals(View.LAYOUT_DIRECTION_LTR, archive().window.decorView.layoutDirection)
    }

    @Test
    fun choosingTheCurrentLanguageAgainChangesNothing() {
        // Nothing chosen yet: the system's English is the current one, and choosing it keeps following the system.
        choose(openLanguages(), "English")
        assertTrue(stored.isEmpty)

        choose(openLanguages(), "Deutsch")
        val languages = openLanguages()
        val screen = languages.get()
        choose(languages, "Deutsch")
        assertSame(screen, languages.get())
        assertFalse(screen.isFinishing)
        assertEquals(LocaleList.forLanguageTags("de"), stored)
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    fun aSystemLanguageWithARegionMatchesTheAppLanguageOfItsScript() {
        // zh-TW is written in traditional script: that entry is the current one, so choosing it stores nothing.
        val languages = openLanguages()
        choose(languages, "繁體中文")
        assertTrue(stored.isEmpty)
        choose(languages, "简体中文")
        assertEquals(LocaleList.forLanguageTags("zh-Hans"), stored)
    }
}

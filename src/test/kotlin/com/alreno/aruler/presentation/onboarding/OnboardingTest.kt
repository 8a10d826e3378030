/*
 * Walks three non-AR onboardings (the carousel, AnyOnboardingActivity and OnboardingActivity) and
 * the AR preparation screen through their Compose semantics tree. It checks which screen each one
 * starts at the end. open launches with the paywall flag and a length limit, then idles; next
 * finds a clickable node by its text, runs its click action and idles again. passPages combines
 * them, checking each page's title and that nothing starts before the last Next.
 */
package com.alreno.aruler.presentation.onboarding

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import com.alreno.aruler.SelectUnitsActivity
import com.alreno.aruler.presentation.onboarding.onboarding_carousel.OnboardingCarouselActivity
import com.alreno.aruler.presentation.onboarding.preparation_flow.ArFunctionalityPreparationActivity
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity
import com.alreno.aruler.subscription.twosubs.StartTwoSubscriptionsPaywallActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BuildFlags

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    private fun <T : Activity> open(type: Class<T>, showPaywall: Boolean, key: String = "key_should_show_paywall"): T {
        // The limit of 10 goes into every intent, but only the plain onboarding's text is checked
        // against it. The plain onboarding tests pass the flag under "should_show_paywall_key".
        val intent = Intent(app, type).putExtra(key, showPaywall).putExtra("length_max_key", 10)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /**
     * Advances the main looper clock by two seconds after each launch and click, running every
     * task due by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)

    /**
     * Searches the view tree depth first for the first view that is a Compose root. It returns
     * null if there is none, and nodes then fails on the !!.
     */
    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { composeRoot(it) }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Pre-order: each node comes before its children, so the list starts with the root.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(composeRoot(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode)
    }

    /**
     * A node's Text is a list of strings, joined with spaces into one entry; nodes without text
     * are dropped.
     */
    private fun texts(activity: Activity) = nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }

    private fun next(activity: Activity, label: String = "Next") {
        // The button is the first clickable node, in tree order, whose subtree holds a text equal
        // to the label. Here texts(it) is the node overload, so the text may sit in a child of the
        // clickable node. A label that matches nothing makes first throw.
        val button = nodes(activity).first { it.config.getOrNull(SemanticsActions.OnClick) != null && label in texts(it) }
        // The click action runs directly, not through a touch, so layout and position play no
        // part.
        button.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")) + node.children.flatMap { texts(it) }

    /** Goes through the three pages, checking each title, and returns the screen started at the end. */
    private fun passPages(activity: Activity, titles: List<String> = listOf("Measure with your camera", "More tools", "Precise measurements")): Intent {
        for (title in titles) {
            assertTrue(texts(activity).toString(), title in texts(activity))
            // Each page checks that nothing has started yet, so an early jump fails on the page
            // where it happens.
            assertEquals(null, shadowOf(activity).nextStartedActivity)
            next(activity)
        }
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun carouselPagesAdvanceThenTheUnitsChoiceFollows() {
        val next = passPages(open(OnboardingCarouselActivity::class.java, showPaywall = false))
        assertEquals(SelectUnitsActivity::class.java.name, next.component!!.className)
        // Finishing the carousel also stores "full_initialisation" as true.
        assertTrue(app.getSharedPreferences("mysettings aruler", Context.MODE_PRIVATE).getBoolean("full_initialisation", false))
    }

    @Test
    fun carouselWithThePaywallFlagEndsOnThePaywallOrTheOpenSpecialOffer() {
        val paywall = passPages(open(OnboardingCarouselActivity::class.java, showPaywall = true))
        assertEquals(PaywallActivity::class.java.name, paywall.component!!.className)
        assertEquals("EXIT", paywall.getStringExtra(PaywallActivity.KEY_PRESENTATION_MODE))

        // Preferences persist for the rest of the test, so only the second pass sees the activated
        // offer and ends on it instead of the paywall.
        app.getSharedPreferences("special_offer_config.prefs", Context.MODE_PRIVATE).edit().putBoolean("is_activated", true).commit()
        val offer = passPages(open(OnboardingCarouselActivity::class.java, showPaywall = true))
        assertEquals(StartSpecialOfferActivity::class.java.name, offer.component!!.className)
    }

    @Test
    fun nonArCorePagerAdvancesThenTheUnitsChoiceFollows() {
        val next = passPages(open(AnyOnboardingActivity::class.java, showPaywall = false))
        assertEquals(SelectUnitsActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun nonArCorePagerWithThePaywallFlagEndsOnTheStartPaywall() {
        val next = passPages(open(AnyOnboardingActivity::class.java, showPaywall = true))
        assertEquals(PaywallActivity::class.java.name, next.component!!.className)
        assertEquals("APP_START", next.getStringExtra(PaywallActivity.KEY_LAUNCH_SOURCE))
    }

    @Test
    fun plainOnboardingNamesTheLengthLimitThenTheUnitsChoiceFollows() {
        // On the third page the limit from "length_max_key" appears: 10 becomes "up to 10 m"; the
        // third Next then ends the onboarding.
        val activity = open(OnboardingActivity::class.java, showPaywall = false, key = "should_show_paywall_key")
        next(activity)
        next(activity)
        assertTrue(texts(activity).toString(), "Measure lengths of up to 10 m." in texts(activity))
        next(activity)
        assertEquals(SelectUnitsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun plainOnboardingWithThePaywallFlagEndsOnTheStartPaywall() {
        val activity = open(OnboardingActivity::class.java, showPaywall = true, key = "should_show_paywall_key")
        val next = passPages(activity, listOf("Measure with your camera", "More tools", "Long distances"))
        assertEquals(PaywallActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun preparationAsksForTheCameraThenShowsTheHintsThenTheTwoPlanPaywall() {
        val activity = open(ArFunctionalityPreparationActivity::class.java, showPaywall = true)
        next(activity, "Allow camera")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // The grant goes into the shadow application before the result arrives, so a later
        // permission check agrees with GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()

        next(activity, "Continue")
        assertEquals(StartTwoSubscriptionsPaywallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}

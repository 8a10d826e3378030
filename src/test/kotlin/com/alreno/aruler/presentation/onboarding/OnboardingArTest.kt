/*
 * Drives the two AR onboarding activities under Robolectric from launch to exit. It checks the
 * view model's step and marker, the Compose labels, the next started activity and the analytics
 * events. Each test opens an activity with open, runs the render loop with frames and places a
 * marker with tap, which itself runs two frames. Logged events are cleared before each test and
 * the camera property after it, so neither carries over to the next test.
 */
package com.alreno.aruler.presentation.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import ar.OnboardingArViewModel.Step
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import com.alreno.aruler.SelectUnitsActivity
import com.alreno.aruler.presentation.common.ArActivity
import com.alreno.aruler.presentation.onboarding.onboarding_ar_v1.OnboardingArActivity1
import com.alreno.aruler.presentation.onboarding.onboarding_ar_v2.OnboardingArActivity2
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.TimeUnit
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

/** The AR onboardings (no present code starts them: started by intent, as their host would). */
@RunWith(RobolectricTestRunner::class)
class OnboardingArTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() {
        BuildFlags.setup(app)
        // Clearing here means events() holds only what this test's own activity logged.
        FirebaseAnalytics.clearLoggedEventsForTest()
    }

    @After
    fun tearDown() {
        // System properties last for the whole JVM, so the "broken" camera set by the session
        // failure test would otherwise reach every later test.
        System.clearProperty("arcore.camera")
    }

    /**
     * Granting CAMERA before the build lets the activity start without asking. With camera false
     * nothing is granted, so the activity asks, and the refused camera test answers that request.
     * setup() takes the activity through create, start and resume.
     */
    private fun <T : Activity> open(type: Class<T>, showPaywall: Boolean, camera: Boolean = true): T {
        if (camera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(type, Intent(app, type).putExtra("key_should_show_paywall", showPaywall)).setup().get()
    }

    /** Each frame of the render loop takes 16 ms. */
    private fun frames(count: Int) = repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS) }

    /** A tap on the AR view, px from its centre (on the floor below the camera, 200 px are 1 m). */
    private fun tap(activity: ArActivity, dx: Float) {
        val view = activity.glSurfaceView
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down and up share one time and one point, so the pair is a tap. x counts from the
            // view centre, so dx -100 at 200 px per metre lands 0.5 m to the left.
            MotionEvent.obtain(t, t, action, view.width / 2f + dx, view.height / 2f, 0)
                .also { activity.window.decorView.dispatchTouchEvent(it) }.recycle()
        // Two frames pass after the tap so the assertions that follow see what the render loop did
        // with it.
        frames(2)
    }

    /**
     * The prefix keeps both "onboarding_ar_started" and "onboarding_ar_v2_started" and drops every
     * other event.
     */
    private fun events() = FirebaseAnalytics.getLoggedEventsForTest().map { it.first }.filter { it.startsWith("onboarding_ar") }

    @Test
    fun floorIsFoundAMarkerIsPlacedByATapThenTheUnitsChoiceFollows() {
        val activity = open(OnboardingArActivity1::class.java, showPaywall = false)
        frames(1)
        assertTrue(app.getString(R.string.onboarding_ar_find_floor) in ComposeNodes.labels(activity))
        // One frame in, the floor is still being searched; three more frames, four in all, reach
        // PLACE_MARKER.
        frames(3)
        assertEquals(Step.PLACE_MARKER, activity.viewModel.currentState().step)
        assertTrue(app.getString(R.string.onboarding_ar_place_marker) in ComposeNodes.labels(activity))

        tap(activity, -100f)
        val marker = activity.viewModel.currentState().marker!!
        // -100 px / 200 px per metre = -0.5 m along x, on the floor plane, so ty and tz stay 0.
        assertEquals(-0.5f, marker.pose.tx(), 0.01f)
        assertEquals(0f, marker.pose.ty(), 0.01f)
        assertEquals(0f, marker.pose.tz(), 0.01f)

        ComposeNodes.click(activity, app.getString(R.string.continue_text))
        assertEquals(SelectUnitsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals(listOf("onboarding_ar_started", "onboarding_ar_finished"), events())
    }

    @Test
    fun secondVariantWithThePaywallFlagEndsOnTheStartPaywall() {
        val activity = open(OnboardingArActivity2::class.java, showPaywall = true)
        frames(4)
        assertTrue(app.getString(R.string.onboarding_ar_step, 2, 3) in ComposeNodes.labels(activity))
        tap(activity, 50f)
        // 50 px right of centre is 50 / 200 = 0.25 m.
        assertEquals(0.25f, activity.viewModel.currentState().marker!!.pose.tx(), 0.01f)

        ComposeNodes.click(activity, app.getString(R.string.continue_text))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, next.component!!.className)
        assertEquals("APP_START", next.getStringExtra(PaywallActivity.KEY_LAUNCH_SOURCE))
        assertEquals(listOf("onboarding_ar_v2_started", "onboarding_ar_v2_finished"), events())
    }

    @Test
    fun aTapBeforeTheFloorIsFoundPlacesNothingAndBackLeavesLikeTheEnd() {
        val activity = open(OnboardingArActivity1::class.java, showPaywall = false)
        // The tap arrives before any frame has found the floor. The step later reaches
        // PLACE_MARKER, but this early tap leaves no marker.
        tap(activity, 0f)
        frames(4)
        assertEquals(Step.PLACE_MARKER, activity.viewModel.currentState().step)
        assertNull(activity.viewModel.currentState().marker)

        // Back reaches the same units screen as the normal end, but it logs "onboarding_ar_closed"
        // in place of "finished".
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(SelectUnitsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(listOf("onboarding_ar_started", "onboarding_ar_closed"), events())
    }

    @Test
    fun aRefusedCameraEndsTheFirstVariantAndTheSecondWaitsWithoutASession() {
        val first = open(OnboardingArActivity1::class.java, showPaywall = false, camera = false)
        val request = shadowOf(first).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // Robolectric shows no dialog, so the denial is delivered by hand with the recorded
        // request code and permissions.
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(first.isFinishing)
        assertNull(first.session)

        val second = open(OnboardingArActivity2::class.java, showPaywall = false, camera = false)
        val request2 = shadowOf(second).lastRequestedPermission
        second.onRequestPermissionsResult(request2.requestCode, request2.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The second variant keeps running after the denial: five frames later it is not
        // finishing, has no session and is still on FIND_FLOOR.
        frames(5)
        assertFalse(second.isFinishing)
        assertNull(second.session)
        assertEquals(Step.FIND_FLOOR, second.viewModel.currentState().step)
    }

    @Test
    fun aSessionThatCannotStartIsToldAndEndsTheScreen() {
        // The property is set before the build so session creation meets the broken camera.
        System.setProperty("arcore.camera", "broken")
        val activity = open(OnboardingArActivity1::class.java, showPaywall = false)
        assertEquals(app.getString(R.string.ar_service_failed_creating_ar_session), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}

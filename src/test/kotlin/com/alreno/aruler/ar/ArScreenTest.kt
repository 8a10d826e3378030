/*
 * Drives the AR screen's free tools and controls through ArScreen, as a user would. Most tests
 * call open(), which grants the camera and waits until plane detection has ended. They then act
 * through view clicks, key events, dispatched touches and camera moves. Results are read from the
 * activity's shapes, the texts last drawn on the AR view, the latest dialog and the next started
 * intent. tearDown closes the screen after every test, so each test starts its own activity. A 1 m
 * floor line reads "100 cm", or "3.28 ft" once feet are chosen.
 */
package com.alreno.aruler.ar

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Matrix
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import com.alreno.aruler.SelectUnitsActivity
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.ar.core.Config
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.ArMeasureShape
import unnamed.BuildFlags
import unnamed.RulerType

/** The AR screen's free tools and controls, driven as a user does. */
@RunWith(RobolectricTestRunner::class)
class ArScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own ArScreen
     * and controller.
     */
    private val screen = ArScreen()

    @After
    fun tearDown() = screen.close()

    private fun open() = screen.open()

    private fun frames(n: Int) = screen.frames(n)

    /** Aims at the floor point (x, z) and adds a point there. */
    private fun addPointAt(x: Float, z: Float) {
        // Height 1 and pitch -90 put the camera straight above (x, z), so the screen's centre aims
        // at that floor point. The frames before the tap let the aim follow the move, and the
        // frames after let the point appear in shapes.
        screen.move(x, 1f, z, -90f)
        frames(15)
        screen.tap()
        frames(15)
    }

    @Test
    fun theCameraIsAskedForThenTheSessionStartsAndFindsTheFloor() {
        // start() does not grant the camera, so the screen asks for it and has no session until
        // the prompt is answered.
        val activity = screen.start()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertNull(activity.session)
        // The hint asks to look for the floor until it is found.
        val advice = activity.findViewById<TextView>(R.id.adviceSingle)
        assertTrue(advice.isShown && advice.text == app.getString(R.string.advice_1))
        screen.answerCameraPrompt(allow = true)
        assertNotNull(activity.session)
        // Waits until detection ends, then runs frames so the hint layout can hide.
        ComposeNodes.waitFor { activity.planeDetectionEnded }
        frames(20)
        assertFalse(activity.adviceLayout.isShown)
    }

    @Test
    fun aLineBetweenTwoFloorPointsOneMetreApartReads100cm() {
        open()
        screen.measureLine()
        frames(5)
        // drawnTexts returns only the last ten texts drawn. The list is passed as the message so
        // that a failure shows what was drawn.
        assertTrue(screen.drawnTexts().toString(), "100 cm" in screen.drawnTexts())
    }

    @Test
    fun linesMeasuredWithAPauseReadTheirLengths() {
        val activity = open()
        screen.closeToolList()
        // The camera stays where the previous line ended, so the first line runs from 0 to 0.5 (50
        // cm) and the second from 0.5 to 1.5 (1 m, 100 cm).
        for ((x, label) in listOf(0.5f to "50 cm", 1.5f to "100 cm")) {
            screen.tap()
            // The device is held still for a second before it moves.
            frames(50)
            screen.move(x, 1f, 0f, -90f)
            frames(20)
            screen.tap()
            ComposeNodes.waitFor { activity.shapes.peekLast()?.measureState == ArMeasureShape.MeasureState.END }
            frames(5)
            assertTrue(screen.drawnTexts().toString(), label in screen.drawnTexts())
        }
    }

    @Test
    fun distanceShowsHowFarTheAimedFloorPointIsFromTheCamera() {
        // The camera is moved before opening, so the aimed floor point lies 1.5 m straight below
        // it and Distance reads 150 cm.
        screen.move(0f, 1.5f, 0f, -90f)
        val activity = open()
        screen.chooseTool("Distance")
        assertTrue(screen.drawnTexts().toString(), "150 cm" in screen.drawnTexts())
        // The tool button shows the chosen tool.
        val icon = activity.findViewById<ImageView>(R.id.element_icon).drawable
        // The icon is matched by the resource id its drawable was created from.
        assertEquals(unnamed.ToolCatalog.ICONS[RulerType.DOT]!!.iconRes, shadowOf(icon).createdFromResId)
    }

    @Test
    fun theHintsFollowTheTutorialWhoseStageIsKeptForTheNextStart() {
        val activity = open()
        // The hints shown over the screen (a replaced one stays behind, gone).
        fun hints(v: View = screen.activity.window.decorView): List<String> = when {
            v.id == R.id.view_ar_hint_tv && v.isShown -> listOf((v as TextView).text.toString())
            v is android.view.ViewGroup -> (0 until v.childCount).flatMap { hints(v.getChildAt(it)) }
            else -> emptyList()
        }
        screen.closeToolList()
        // The first plane's reset hint races the list's opening and may stay; the list opened from the
        // tool button and closed again leaves the tutorial's hint.
        activity.findViewById<View>(R.id.select_element_btn).performClick()
        frames(20)
        screen.closeToolList()
        // The tutorial's hints follow the line: start_measuring before the first tap,
        // stop_measuring after it, and take_a_photo once the line ends.
        assertEquals(listOf(app.getString(R.string.start_measuring)), hints())
        screen.tap()
        frames(30)
        assertEquals(listOf(app.getString(R.string.stop_measuring)), hints())
        screen.move(1f, 1f, 0f, -90f)
        frames(20)
        screen.tap()
        frames(30)
        assertEquals(listOf(app.getString(R.string.take_a_photo)), hints())
        screen.close()
        // The stage is set to 0 after the close. Reading back 2 after reopening shows that open
        // restores the stage the earlier run reached.
        BuildFlags.tutorialStage = 0
        screen.open()
        assertEquals(2, BuildFlags.tutorialStage)
        // The next line brings one hint, however often it was asked for before its anchor's layout.
        screen.measureLine()
        frames(30)
        assertEquals(1, hints().size)
    }

    @Test
    fun anAngleOfThreePointsReadsItsDegrees() {
        val activity = open()
        screen.chooseTool("Angle")
        addPointAt(1f, 0f)
        addPointAt(1f, -1f)
        // The degree label is looked for as "90 °", with a space before the sign.
        assertTrue(screen.drawnTexts().toString(), "90 °" in screen.drawnTexts())
    }

    @Test
    fun backUndoesAnUnfinishedLine() {
        val activity = open()
        screen.closeToolList()
        addPointAt(0f, 0f)
        assertEquals(1, activity.shapes.size)
        // Back with only one point placed removes that unfinished shape instead of finishing the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        frames(5)
        assertTrue(activity.shapes.isEmpty())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aMeasuredLineIsDeletedThroughItsConfirmDialog() {
        val activity = open()
        // A slanted line, then the aim beside it, where its label shows with the delete button.
        screen.measureLine(0.6f, -0.8f)
        screen.move(0.6f, 1f, -0.4f, -90f)
        frames(30)
        val line = activity.shapes.peekLast()!!
        // The label and its button are drawn on the canvas turned along the line, about the label's anchor.
        val (start, end) = line.screenPoints!!.map { it.point }
        var angle = Math.toDegrees(Math.atan2((end.y - start.y).toDouble(), (end.x - start.x).toDouble())).toFloat()
        // Folds the angle so the label reads upright: for example 120 becomes -60, the same line
        // taken from its other end.
        if (Math.abs(angle) > 90) angle -= 180
        val button = floatArrayOf(line.renderContext.arrowRenderer.centerX, line.renderContext.arrowRenderer.centerY)
        // The button's centre is given in the label's unrotated frame. Rotating it about the label
        // anchor gives the screen point to tap.
        Matrix().apply { setRotate(angle, line.renderContext.anchorX, line.renderContext.anchorY) }.mapPoints(button)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down and an up at the same time and place form a tap. It goes through the decor
            // view so it reaches the screen's own touch handling.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, button[0], button[1], 0))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.delete_ruler_object)))
        // The positive button confirms the deletion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        frames(3)
        assertTrue(activity.shapes.isEmpty())
    }

    @Test
    fun backAfterAMeasurementAsksForARatingThenLeaves() {
        val activity = open()
        screen.measureLine()
        // Back with a finished line does not leave at once; the screen waits on the rate dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        frames(3)
        // The interstitial before it never fills; the rate dialog holds the screen until it is answered.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && texts(dialog.window!!.decorView).contains(app.getString(R.string.rate_title)))
        assertFalse(activity.isFinishing)
        // A tap marks the stars up to the tapped one: they show the selected star, the others the plain one.
        dialog.findViewById<View>(R.id.three_star).performClick()
        val marked = listOf(R.id.one_star, R.id.two_star, R.id.three_star, R.id.four_star, R.id.five_star)
            .map { dialog.findViewById<ImageView>(it).drawable.let { d -> d.current === (d as StateListDrawable).getStateDrawable(0) } }
        assertEquals(listOf(true, true, true, false, false), marked)
        dialog.findViewById<View>(R.id.five_star).performClick()
        dialog.findViewById<View>(R.id.rateButton).performClick()
        // The screen finishes only after a rating is sent.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inFeetALineOfOneMetreReads328ft() {
        BuildFlags.setup(app)
        // Feet are picked on the units screen before the AR screen opens. 1 m is 3.2808 ft, shown
        // as "3.28 ft".
        Robolectric.buildActivity(SelectUnitsActivity::class.java).setup().get().findViewById<View>(R.id.feet).performClick()
        open()
        screen.measureLine()
        frames(5)
        assertTrue(screen.drawnTexts().toString(), "3.28 ft" in screen.drawnTexts())
    }

    /**
     * Collects the text of every TextView under v, whether or not it is shown.
     */
    private fun texts(v: View): List<String> = when (v) {
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun aLockedToolOpensThePaywallAndStaysLocked() {
        val activity = open()
        screen.chooseTool("Height")
        assertEquals(PaywallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        frames(5)
        assertTrue(RulerType.HEIGHT.isToolLocked)
        // The pick is refused and the current tool stays EDGE, the tool in use before it.
        assertEquals(RulerType.EDGE, ARulerActivity.currentRulerType)
    }

    @Test
    fun buyingOnALockedToolsPaywallUnlocksTheToolsAndCongratulates() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.tools_recycler_view)
        // Counts the laid-out tool rows whose lock icon is visible.
        fun locks() = (0 until list.childCount).count { list.getChildAt(it).findViewById<View>(R.id.toolLock).visibility == View.VISIBLE }
        assertTrue(locks() > 0)
        screen.chooseTool("Height")
        val unlock = shadowOf(activity).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, unlock.component!!.className)
        // Only the test makes the billing stand-in paid.
        BillingClient.setOwnedPurchasesForTest(
            BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"aruler1month","purchaseToken":"t","purchaseTime":1}""", "")),
        )
        // The paywall is built from the very intent the AR screen started, with that intent's
        // extras.
        val paywall = Robolectric.buildActivity(PaywallActivity::class.java, unlock).setup()
        // Continue is clicked only once the "1 month" offer is listed.
        ComposeNodes.waitFor { ComposeNodes.labels(paywall.get()).any { it.startsWith("1 month") } }
        ComposeNodes.click(paywall.get(), "Continue")
        frames(5)
        assertTrue(BuildFlags.isPremium)
        // The AR screen's open tool list loses all of its locks without being reopened.
        assertEquals(0, locks())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && texts(dialog.window!!.decorView).contains(app.getString(R.string.congratulations_text)))
        // ArScreen.close ends only the AR screen, so the paywall is torn down here.
        paywall.pause().stop().destroy()
    }

    @Test
    fun theFlashlightTurnsTheTorchOnAndOff() {
        val activity = open()
        val flash = activity.findViewById<View>(R.id.button_flash_toggle)
        flash.performClick()
        frames(3)
        // The torch state is read back from the running session's config.
        assertEquals(Config.FlashMode.TORCH, activity.session.config.flashMode)
        flash.performClick()
        frames(3)
        assertEquals(Config.FlashMode.OFF, activity.session.config.flashMode)
    }

    @Test
    fun aCameraRefusedOnceShowsTheRationaleWhoseAllowButtonAsksAgain() {
        val activity = screen.start()
        // The rationale flag is set before the refusal, so the refusal brings up the two-button
        // rationale dialog rather than the settings one.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val first = shadowOf(activity).lastRequestedPermission
        screen.answerCameraPrompt(allow = false)
        frames(3)
        val dialog = ShadowDialog.getLatestDialog() as unnamed.PermissionDialogs.PermissionDialog
        assertTrue(dialog.isShowing && dialog.primaryButton.isShown && dialog.secondaryButton.isShown)
        dialog.primaryButton.performClick()
        frames(3)
        assertFalse(dialog.isShowing)
        // A different request object than the first shows that the allow button asked for the
        // camera again.
        assertTrue(shadowOf(activity).lastRequestedPermission !== first)
    }

    @Test
    fun aRefusedCameraShowsTheSettingsDialog() {
        val activity = screen.start()
        // With no rationale flag set, a refusal leads to the dialog that offers the system
        // settings, and no session is created.
        screen.answerCameraPrompt(allow = false)
        frames(3)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is unnamed.PermissionDialogs.PermissionDialog && dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.permission_open_settings)))
        assertNull(activity.session)
    }
}

package com.alreno.aruler.ar

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.google.ar.core.Config
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The AR screen on the ARCore stand-in, opened as the home menu's AR ruler opens it. Points go where the
 * screen's centre aims; moving the stand-in's camera (arcore.camera, 1 m above the floor looking down)
 * moves the aim over the floor.
 */
@RunWith(RobolectricTestRunner::class)
class ArScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    private var controller: org.robolectric.android.controller.ActivityController<ARulerMainUIActivity>? = null

    @After
    fun tearDown() {
        System.clearProperty("arcore.camera")
        // Its render thread stops with it.
        controller?.pause()?.stop()?.destroy()
    }

    private var screen: View? = null
    private val display = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))

    private fun start(): ARulerMainUIActivity {
        BuildFlags.setup(app)
        controller = Robolectric.buildActivity(ARulerMainUIActivity::class.java, Intent(app, ARulerMainUIActivity::class.java)).setup()
        return controller!!.get().also { screen = it.window.decorView }
    }

    private fun open(): ARulerMainUIActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = start()
        ComposeNodes.waitFor { activity.planesDetected2 }
        frames(20)
        return activity
    }

    /** The system's prompt pauses the screen; it resumes after the answer. */
    private fun answerCameraPrompt(activity: ARulerMainUIActivity, allow: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        if (allow) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller!!.pause()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(if (allow) 0 else -1))
        controller!!.resume()
    }

    /**
     * The render thread runs in real time: the main looper and the clock go along for n frames, and the
     * window is drawn on each, as the display does (view animations advance when drawn).
     */
    private fun frames(n: Int) = repeat(n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        screen?.draw(display)
        Thread.sleep(20)
    }

    private fun chooseTool(activity: ARulerMainUIActivity, name: String) {
        val list = activity.findViewById<RecyclerView>(R.id.tools_recycler_view)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_tool_name).text == name }.findViewById<View>(R.id.tool_image_background).performClick()
        frames(10)
    }

    /** On the first run the tool list opens by itself; the line is the tool at start. */
    private fun closeToolList(activity: ARulerMainUIActivity) {
        activity.findViewById<View>(R.id.closeBottomSheetButton).performClick()
        frames(20)
    }

    /** Aims at the floor point (x, z) and adds a point there. */
    private fun addPointAt(activity: ARulerMainUIActivity, x: Float, z: Float) {
        System.setProperty("arcore.camera", "$x,1,$z,-90")
        frames(15)
        activity.findViewById<View>(R.id.create_node_btn).performClick()
        frames(15)
    }

    /** The texts the overlays drew on the AR view lately. */
    private fun drawnTexts(activity: ARulerMainUIActivity): List<String> {
        activity.surfaceView.pauseRendering()
        val canvas = shadowOf(activity.renderTarget.canvas)
        val texts = (maxOf(0, canvas.textHistoryCount - 10) until canvas.textHistoryCount).map { canvas.getDrawnTextEvent(it).text }
        activity.surfaceView.paused = false
        return texts
    }

    @Test
    fun theCameraIsAskedForThenTheSessionStartsAndFindsTheFloor() {
        val activity = start()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertNull(activity.session)
        answerCameraPrompt(activity, allow = true)
        assertNotNull(activity.session)
        ComposeNodes.waitFor { activity.planesDetected2 }
    }

    @Test
    fun aLineBetweenTwoFloorPointsOneMetreApartReads100cm() {
        val activity = open()
        closeToolList(activity)
        activity.findViewById<View>(R.id.create_node_btn).performClick()
        // The line starts where the first tap aimed; then the device moves 1 m along the floor.
        ComposeNodes.waitFor { activity.shapes.peekLast()?.measureState == ArMeasureShape.MeasureState.PROCESS }
        System.setProperty("arcore.camera", "1,1,0,-90")
        frames(20)
        activity.findViewById<View>(R.id.create_node_btn).performClick()
        ComposeNodes.waitFor { activity.shapes.peekLast()?.measureState == ArMeasureShape.MeasureState.END }
        frames(5)
        assertTrue(drawnTexts(activity).toString(), "100 cm" in drawnTexts(activity))
    }

    @Test
    fun distanceShowsHowFarTheAimedFloorPointIsFromTheCamera() {
        System.setProperty("arcore.camera", "0,1.5,0,-90")
        val activity = open()
        chooseTool(activity, "Distance")
        assertTrue(drawnTexts(activity).toString(), "150 cm" in drawnTexts(activity))
    }

    @Test
    fun anAngleOfThreePointsReadsItsDegrees() {
        val activity = open()
        chooseTool(activity, "Angle")
        addPointAt(activity, 1f, 0f)
        addPointAt(activity, 1f, -1f)
        assertTrue(drawnTexts(activity).toString(), "90 °" in drawnTexts(activity))
    }

    @Test
    fun backUndoesAnUnfinishedLine() {
        val activity = open()
        closeToolList(activity)
        addPointAt(activity, 0f, 0f)
        assertEquals(1, activity.shapes.size)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        frames(5)
        assertTrue(activity.shapes.isEmpty())
        assertTrue(!activity.isFinishing)
    }

    private fun texts(v: View): List<String> = when (v) {
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun aLockedToolOpensThePaywallAndStaysLocked() {
        val activity = open()
        chooseTool(activity, "Height")
        assertEquals(PaywallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        frames(5)
        assertTrue(RulerType.HEIGHT.isToolLocked)
        assertEquals(RulerType.EDGE, ARulerActivity.currentRulerType)
    }

    @Test
    fun theFlashlightTurnsTheTorchOnAndOff() {
        val activity = open()
        val flash = activity.findViewById<View>(R.id.button_flash_toggle)
        flash.performClick()
        frames(3)
        assertEquals(Config.FlashMode.TORCH, activity.session.config.flashMode)
        flash.performClick()
        frames(3)
        assertEquals(Config.FlashMode.OFF, activity.session.config.flashMode)
    }

    @Test
    fun aRefusedCameraShowsTheSettingsDialog() {
        val activity = start()
        answerCameraPrompt(activity, allow = false)
        frames(3)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is unnamed.PermissionDialogs.PermissionDialog && dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.permission_open_settings)))
        assertNull(activity.session)
    }
}

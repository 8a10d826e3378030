package com.alreno.aruler.ar

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import com.android.billingclient.api.BillingClient
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.ArMeasureShape
import unnamed.BuildFlags

/**
 * The AR screen on the ARCore stand-in, opened as the home menu's AR ruler opens it. Points go where the
 * screen's centre aims; moving the stand-in's camera (arcore.camera, 1 m above the floor looking down)
 * moves the aim over the floor.
 */
class ArScreen {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()
    lateinit var controller: ActivityController<ARulerMainUIActivity>
    val activity: ARulerMainUIActivity get() = controller.get()
    private val display = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))

    /** Opens the screen after the app's start-up flags; paid only through the test's own call. */
    fun start(paid: Boolean = false): ARulerMainUIActivity {
        BuildFlags.setup(app)
        if (paid) BuildFlags.setPremium(true)
        controller = Robolectric.buildActivity(ARulerMainUIActivity::class.java, Intent(app, ARulerMainUIActivity::class.java)).setup()
        return activity
    }

    /** The system's prompt pauses the screen; it resumes after the answer. */
    fun answerCameraPrompt(allow: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        if (allow) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller.pause()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(if (allow) 0 else -1))
        controller.resume()
    }

    /** With the camera allowed, until the floor is found. */
    fun open(paid: Boolean = false): ARulerMainUIActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        start(paid)
        ComposeNodes.waitFor { activity.planeDetectionEnded }
        frames(20)
        return activity
    }

    /**
     * The render thread runs in real time: the main looper and the clock go along for n frames, and the
     * window is drawn on each, as the display does (view animations advance when drawn). Each step waits
     * for two frames of the render thread (up to 0.5 s, as it is paused at times), however busy the machine.
     */
    fun frames(n: Int) = repeat(n) {
        val start = activity.currentFrame?.timestamp ?: 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        activity.window.decorView.draw(display)
        for (wait in 0 until 50) if ((activity.currentFrame?.timestamp ?: 0) - start < 60_000_000) Thread.sleep(10)
    }

    /** Moves the device: camera at (x, y, z), pitch -90 looking down, 0 looking at the wall. */
    fun move(x: Float, y: Float, z: Float, pitch: Float) = System.setProperty("arcore.camera", "$x,$y,$z,$pitch")

    /** A tap on the add-point button adds a point at the aim. */
    fun tap() = activity.findViewById<View>(R.id.create_node_btn).performClick()

    /** On the first run the tool list opens by itself; the line is the tool at start. */
    fun closeToolList() {
        activity.findViewById<View>(R.id.closeBottomSheetButton).performClick()
        frames(20)
    }

    /** Picks the tool by its name in the open tool list (its row must be in view). */
    fun chooseTool(name: String) {
        val list = activity.findViewById<RecyclerView>(R.id.tools_recycler_view)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_tool_name).text == name }.findViewById<View>(R.id.tool_image_background).performClick()
        frames(10)
    }

    /** A line with the tool at start: a tap, the device moves along the floor (by default 1 m along x), a tap. */
    fun measureLine(x: Float = 1f, z: Float = 0f) {
        closeToolList()
        tap()
        // The line starts where the first tap aimed; then the device moves.
        ComposeNodes.waitFor { activity.shapes.peekLast()?.measureState == ArMeasureShape.MeasureState.PROCESS }
        move(x, 1f, z, -90f)
        frames(20)
        tap()
        ComposeNodes.waitFor { activity.shapes.peekLast()?.measureState == ArMeasureShape.MeasureState.END }
    }

    /** The texts the overlays drew on the AR view lately. */
    fun drawnTexts(): List<String> {
        activity.surfaceView.pauseRendering()
        val canvas = shadowOf(activity.renderTarget.canvas)
        val texts = (maxOf(0, canvas.textHistoryCount - 10) until canvas.textHistoryCount).map { canvas.getDrawnTextEvent(it).text }
        activity.surfaceView.paused = false
        return texts
    }

    /** Ends the screen, and with it its render thread; the device and billing go back. */
    fun close() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        System.clearProperty("arcore.camera")
        BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS, null)
    }
}

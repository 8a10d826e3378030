/*
 * Drives ManualPlanActivity, where lines, areas and angles drawn over a photo are scaled by one
 * typed length. It covers scaling, units, dragging, undo, saving, sharing and leaving. open writes
 * a JPEG and launches the screen on it with the project folder "Kitchen". tap, draw and type act
 * through ComposeNodes, placing touches relative to the node labelled "Photo". Each test sets
 * metres first, and results are read back as labels, the result code, the archive on disk and the
 * share intent.
 */
package com.alreno.aruler.presentation.photomeasure

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.content.FileProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.ComposeNodes.click
import com.alreno.aruler.ComposeNodes.label
import com.alreno.aruler.ComposeNodes.labels
import com.alreno.aruler.ComposeNodes.nodes
import com.alreno.aruler.ComposeNodes.waitFor
import com.alreno.aruler.presentation.photomeasure.manualplan.ManualPlanActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ArchiveLoader
import unnamed.BuildFlags

@RunWith(RobolectricTestRunner::class)
class ManualPlanTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()
    /**
     * The empty-plan test checks that this folder is never created.
     */
    private val projects get() = app.filesDir.absolutePath + "/Projects/"

    @Before
    fun setUp() {
        BuildFlags.setup(app)
        // FileProvider keeps its roots for the process; each Robolectric test has another files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Metres as the unit give the "? m" and "2.00 m" labels that the tests look for.
        BuildFlags.preferences.edit().putString(BuildFlags.UNIT_KEY, "METERS").commit()
    }

    /** The screen as the home menu opens it: a photo, and the project folder "Kitchen". */
    private fun open(): ManualPlanActivity {
        val photo = File(app.cacheDir, "photo.jpg")
        // A blank 400 by 300 bitmap is enough to give the screen an image to measure on.
        photo.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val intent = Intent(app, ManualPlanActivity::class.java)
            .putExtra("image_path", photo.absolutePath).putExtra("project_path", "$projects/Kitchen/")
        val activity = Robolectric.buildActivity(ManualPlanActivity::class.java, intent).setup().get()
        // The screen counts as ready once the node labelled "Photo" is in the tree.
        waitFor { "Photo" in labels(activity) }
        return activity
    }

    /** A tap on the photo, x and y from its top left corner in screen pixels. */
    private fun tap(activity: Activity, x: Float, y: Float) {
        // Compose lays out at drawing, which Robolectric does not do by itself.
        ComposeNodes.root(activity.window.decorView)!!.measureAndLayoutForTest()
        // Touches are placed at the photo's window bounds plus x and y, so they stay relative to
        // the photo wherever it is laid out.
        val photo = nodes(activity).first { label(it) == "Photo" }.boundsInWindow
        val time = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, photo.left + x, photo.top + y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, photo.left + x, photo.top + y, 0))
        // The clock moves 50 ms between down and up and 400 ms after, so the looper runs whatever
        // the touch posted before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    }

    private fun draw(activity: Activity, tool: String, vararg points: Pair<Float, Float>) {
        click(activity, tool)
        points.forEach { tap(activity, it.first, it.second) }
        click(activity, "Done")
    }

    private fun type(activity: Activity, text: String) {
        // Text goes into the first node that accepts SetText; the idle puts it in place before OK.
        nodes(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
        click(activity, "OK")
    }

    @Test
    fun aLineSetToTwoMetresScalesTheNextLine() {
        val activity = open()
        draw(activity, "Line", 10f to 10f, 110f to 10f)
        // The 100 px line has no scale yet, so its label reads "? m".
        assertTrue(labels(activity).toString(), "? m" in labels(activity))

        click(activity, "? m")
        type(activity, "2")
        // Typing 2 makes 100 px stand for 2 m, so the 50 px line drawn next reads 1.00 m.
        draw(activity, "Line", 10f to 60f, 60f to 60f)
        assertTrue(labels(activity).toString(), "2.00 m" in labels(activity) && "1.00 m" in labels(activity))
    }

    @Test
    fun areaAngleAndTheChosenUnitFollowTheReference() {
        val activity = open()
        draw(activity, "Line", 10f to 10f, 110f to 10f)
        click(activity, "? m")
        type(activity, "2")
        // At 2 m per 100 px, the 100 by 100 px square is 2 m by 2 m, which gives 4.00 m².
        draw(activity, "Area", 10f to 20f, 110f to 20f, 110f to 120f, 10f to 120f)
        // The middle point is the vertex: (150,10) to (150,110) runs straight down, (150,110) to
        // (250,110) straight right, giving 90.0°.
        draw(activity, "Angle", 150f to 10f, 150f to 110f, 250f to 110f)
        assertTrue(labels(activity).toString(), "4.00 m²" in labels(activity) && "90.0°" in labels(activity))

        // The labels follow the unit chosen while drawing, and a value is typed in that unit.
        click(activity, "Line")
        click(activity, "cm")
        click(activity, "Close")
        // 2 m is 200.00 cm and 4 m² is 40000.00 cm².
        assertTrue(labels(activity).toString(), "200.00 cm" in labels(activity) && "40000.00 cm²" in labels(activity))
        click(activity, "200.00 cm")
        // Typing 100 cm for the 100 px line halves the scale, so the square becomes 1 m by 1 m,
        // 10000.00 cm².
        type(activity, "100")
        assertTrue(labels(activity).toString(), "100.00 cm" in labels(activity) && "10000.00 cm²" in labels(activity))
    }

    @Test
    fun draggingACornerOfTheNewLineChangesItsLength() {
        val activity = open()
        draw(activity, "Line", 10f to 10f, 110f to 10f)
        click(activity, "? m")
        type(activity, "2")
        click(activity, "Line")
        tap(activity, 10f, 60f)
        tap(activity, 110f, 60f)
        val photo = nodes(activity).first { label(it) == "Photo" }.boundsInWindow
        val time = SystemClock.uptimeMillis()
        // The drag picks up the end point at x 110 and moves it through 90 to 60, 20 ms per step,
        // so the line runs from x 10 to 60: 50 px, 1.00 m.
        listOf(MotionEvent.ACTION_DOWN to 110f, MotionEvent.ACTION_MOVE to 90f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)
            .forEachIndexed { i, (action, x) ->
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L, action, photo.left + x, photo.top + 60f, 0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
        click(activity, "Done")
        assertTrue(labels(activity).toString(), "1.00 m" in labels(activity))
    }

    @Test
    fun undoAndRedoAStep() {
        val activity = open()
        draw(activity, "Line", 10f to 10f, 110f to 10f)
        click(activity, "Undo")
        // Undo removes the only line together with its label, and Redo brings both back.
        assertFalse("? m" in labels(activity))
        click(activity, "Redo")
        assertTrue("? m" in labels(activity))
    }

    @Test
    fun savingAsksTheTitleAndTheArchiveListsThePlan() {
        val activity = open()
        draw(activity, "Line", 10f to 10f, 110f to 10f)
        click(activity, "Save")
        type(activity, "Kitchen floor")
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The plan is listed in the "Kitchen" folder under its typed title, with type
        // "ImageSavedData".
        val folder = ArchiveLoader().load(projects).folders.single { it.name == "Kitchen" }
        assertEquals(listOf("Kitchen floor"), folder.files.map { it.name })
        assertEquals("ImageSavedData", folder.files[0].type)
    }

    @Test
    fun sharingHandsThePlanImageToTheShareSheet() {
        val activity = open()
        draw(activity, "Line", 10f to 10f, 110f to 10f)
        click(activity, "Share")
        var chooser: Intent? = null
        // Polls until a started intent appears and keeps it in chooser.
        waitFor { shadowOf(app).nextStartedActivity?.also { chooser = it } != null }

        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        @Suppress("DEPRECATION")
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        assertEquals("content://com.alreno.aruler.provider/files/share/plan.jpg", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
        // The file behind the shared URI was written with content.
        assertTrue(File(app.filesDir, "share/plan.jpg").length() > 0)
    }

    @Test
    fun closeDropsTheToolBeingDrawnAnEmptyPlanIsNotSavedAndBackLeaves() {
        val activity = open()
        click(activity, "Line")
        tap(activity, 10f, 10f)
        click(activity, "Close")
        draw(activity, "Line", 10f to 10f, 110f to 10f)
        // Close dropped the line begun with a single tap, so only the line drawn afterwards
        // carries "? m".
        assertEquals(1, labels(activity).count { it == "? m" })

        // A value that is no number gives no scale.
        click(activity, "? m")
        type(activity, "two")
        // "two" is not a number, so the line keeps "? m".
        assertTrue("? m" in labels(activity))

        click(activity, "Undo")
        click(activity, "Undo")
        click(activity, "Share")
        // After the two undos both Share and Save show the empty-plan message instead of acting.
        assertTrue(labels(activity).toString(), "Draw a line, an angle or an area before saving" in labels(activity))
        click(activity, "OK")
        click(activity, "Save")
        assertTrue(labels(activity).toString(), "Draw a line, an angle or an area before saving" in labels(activity))
        assertFalse(activity.isFinishing)

        // Back leaves without saving.
        click(activity, "OK")
        click(activity, "Back")
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Back gives RESULT_CANCELED, and the Projects folder was never created.
        assertFalse(File(projects).exists())
    }
}

/*
 * Runs the photo ruler editor end to end through Robolectric on a generated photo: choose the bank
 * card reference, fit its outline, measure a line, an angle and an area, undo and redo, save to
 * the archive, and answer the discard prompt. open writes the photo and starts PhotorulerActivity
 * with the image path and the project path. The UI is reached through the Compose semantics nodes
 * of the activity and of the latest dialog that is still showing. Touches are MotionEvents sent to
 * the Compose root view, at photo pixels mapped to the screen by screen(). idle pumps the main
 * looper in 16 ms frames until a condition holds, because some content arrives late.
 */
package com.alreno.aruler.presentation.photomeasure

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.ComposeNodes.labels
import com.alreno.aruler.presentation.photomeasure.referencescene.PhotorulerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import unnamed.ArchiveFile
import unnamed.ArchiveLoader
import unnamed.BuildFlags
import unnamed.DocumentStorage
import unnamed.MEASUREMENT_COLORS
import unnamed.PhotorulerInstructionsViewModel
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PhotorulerEditorTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()
    /**
     * The Kitchen folder under filesDir. Its path plus "/" is the project path; the second test
     * checks that the folder is never created.
     */
    private val project get() = File(app.filesDir, "Projects/Kitchen")
    private lateinit var activity: PhotorulerActivity

    @Before
    fun setUp() {
        BuildFlags.setup(app)
        // With centimetres as the unit, the first line reads "17.12 cm".
        BuildFlags.preferences.edit().putString(BuildFlags.UNIT_KEY, "CENTIMETERS").apply()
        // With this flag set, opening skips the instructions and goes straight to the reference
        // list.
        app.getSharedPreferences("photoruler", 0).edit().putBoolean("photoruler_instructions_dont_show_again", true).apply()
    }

    /**
     * The generated photo (400 x 300): a bank card 80 px wide (85.6 x 53.98 mm) at (40, 40), and a
     * line twice as long, from (40, 200) to (200, 200).
     */
    private fun open(photo: String = writePhoto()) {
        val intent = Intent(app, PhotorulerActivity::class.java).putExtra("image_path", photo).putExtra("project_path", project.path + "/")
        activity = Robolectric.buildActivity(PhotorulerActivity::class.java, intent).setup().get()
        idle()
    }

    private fun writePhoto(): String {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            // The height is 80 × 53.98 / 85.6 ≈ 50.45 px, which keeps the card's aspect ratio at
            // an 80 px width.
            drawRect(40f, 40f, 120f, 40f + 80f * 53.98f / 85.6f, Paint().apply { color = Color.DKGRAY })
            // The line spans 160 px, twice the card's 80 px. It therefore measures 2 × 85.6 mm =
            // 171.2 mm, shown as 17.12 cm.
            drawLine(40f, 200f, 200f, 200f, Paint().apply { color = Color.BLACK; strokeWidth = 4f })
        }
        return File(app.filesDir, "card.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    private fun idle(condition: () -> Boolean = { true }) {
        // At most 1000 rounds of one 16 ms looper frame and a 10 ms real sleep. If the condition
        // never holds, idle returns without failing and the assert that follows reports the
        // problem.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(10)
        }
    }

    private fun dialogNodes(): List<SemanticsNode> {
        // getLatestDialog can still return a dismissed dialog; takeIf drops it so its stale nodes
        // are not searched.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
        return ComposeNodes.nodes(dialog.window!!.decorView)
    }

    /**
     * This is a substring match across the labels of the activity and of the open dialog.
     */
    private fun shows(text: String) = (ComposeNodes.nodes(activity) + dialogNodes()).any { text in ComposeNodes.label(it) }

    private fun click(text: String) {
        // Dialog nodes come first, so a dialog button wins over a node behind it with the same
        // label prefix. Only nodes that accept a click qualify.
        fun clickable() = (dialogNodes() + ComposeNodes.nodes(activity))
            .firstOrNull { ComposeNodes.label(it).startsWith(text) && it.config.contains(SemanticsActions.OnClick) }
        // A text can show before its row takes clicks (the reference list loads from DataStore).
        idle { clickable() != null }
        checkNotNull(clickable()) { "no $text in " + labels(activity) }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** A point of the photo on the screen. */
    private fun screen(x: Float, y: Float): Pair<Float, Float> {
        val photo = ComposeNodes.nodes(activity).first { ComposeNodes.label(it) == "photo" }.boundsInRoot
        // The node is scaled uniformly from the photo's 400 px width. For example, with the node
        // 800 px wide the scale is 2, and photo point (40, 40) lands at left + 80, top + 80.
        val scale = photo.width / 400f
        return photo.left + x * scale to photo.top + y * scale
    }

    private fun touch(action: Int, x: Float, y: Float, down: Long) {
        val (sx, sy) = screen(x, y)
        val view = ComposeNodes.root(activity.window.decorView)!!.view
        // Every event of one gesture shares the same down time; the event time is the current
        // uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, sx, sy, 0))
        idle()
    }

    private fun tap(x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, x, y, down)
        // Down and up share one down time, so they form a single tap.
        touch(MotionEvent.ACTION_UP, x, y, down)
    }

    private fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, fromX, fromY, down)
        // The move goes through the midpoint before reaching the end point, so the drag arrives in
        // two steps of motion.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, down)
        touch(MotionEvent.ACTION_MOVE, toX, toY, down)
        touch(MotionEvent.ACTION_UP, toX, toY, down)
    }

    /** Picks the bank card and fits its outline to the card by hand. */
    private fun setCardAsReference() {
        // The reference list loads asynchronously, so the loop waits until the card's row shows.
        idle { shows("Bank card") }
        click("Bank card")
        // The photo is laid out once it has loaded: its bounds stay the same from one frame to the next.
        var last: Any? = null
        idle {
            val bounds = ComposeNodes.nodes(activity).firstOrNull { ComposeNodes.label(it) == "photo" }?.boundsInRoot
            (bounds != null && bounds.width > 0 && bounds == last).also { last = bounds }
        }
        assertTrue(shows("Tap the Bank card in the photo"))
        // A tap on the card places a square of 0.3 x 300 px each way, clamped to the photo. Robolectric at times
        // drops the first touch of the new screen (the photo's handler never sees it); then the user taps again.
        repeat(3) { if (!shows("Confirm")) tap(80f, 65f).also { repeat(20) { idle() } } }
        // With 90 px each way around (80, 65), clamped to the photo, the square's corners are (0,
        // 0), (170, 0), (170, 155) and (0, 155). Each drag moves one of these corners onto a
        // corner of the card.
        drag(0f, 0f, 40f, 40f)
        drag(170f, 0f, 120f, 40f)
        drag(170f, 155f, 120f, 40f + 80f * 53.98f / 85.6f)
        drag(0f, 155f, 40f, 40f + 80f * 53.98f / 85.6f)
        click("Confirm")
    }

    private fun measure(tool: String, vararg points: Pair<Float, Float>) {
        click(tool)
        points.forEach { (x, y) -> tap(x, y) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLineBesideTheCardMeasuresTwiceItsWidthAndTheMeasurementIsSaved() {
        open()
        setCardAsReference()

        measure("Line", 40f to 200f, 200f to 200f)
        assertTrue(labels(activity).toString(), shows("17.12 cm"))
        // Switching the line to mm turns 17.12 cm into 171.20 mm.
        click("mm")
        assertTrue(shows("171.20 mm"))
        // The test expects "colour 4" to draw with MEASUREMENT_COLORS[3], the fourth entry.
        click("colour 4")
        click("Done")

        // The vertex is (100, 100), with one arm running right and one running down, so the angle
        // is 90°.
        measure("Angle", 200f to 100f, 100f to 100f, 100f to 200f)
        assertTrue(shows("90.0°"))
        click("Done")
        // An 80 px square: the card's width squared.
        measure("Area", 40f to 210f, 120f to 210f, 120f to 290f, 40f to 290f)
        // At 80 px = 85.6 mm, the area is 85.6² = 7327.36 mm². The test only checks for "732" and
        // "mm²", which leaves the number format open.
        assertTrue(shows("732") && shows("mm²"))
        click("Done")
        // The area's outline is closed on screen: its left side, from the last corner back to the first, is drawn.
        val root = ComposeNodes.root(activity.window.decorView)!!.view
        // Drawing the root view into a bitmap gives real pixels because the test runs in NATIVE
        // graphics mode.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        // (40, 250) is the midpoint of the closing side from (40, 290) to (40, 210). A colour
        // match within 2 px on either side counts.
        val (x, y) = screen(40f, 250f)
        assertTrue((-2..2).any { shot.getPixel(x.toInt() + it, y.toInt()) == MEASUREMENT_COLORS[3] })

        // Undo removes only the last measurement, the area; Redo brings it back, with the earlier
        // ones still present.
        click("Undo")
        assertFalse(shows("mm²"))
        click("Redo")
        assertTrue(shows("mm²") && shows("171.20 mm") && shows("90.0°"))

        click("Save")
        idle { shows("Saved to the archive") }
        assertTrue(shows("Saved to the archive"))
        // project.parent is the Projects folder. The loader must report exactly one file in
        // Kitchen, because single throws otherwise.
        val doc = ArchiveLoader().load(project.parent).folders.single { it.name == "Kitchen" }.files.single()
        assertEquals("ImageSavedData", doc.type)
        assertEquals("Photo measurement (Bank card)", doc.name)
        // The saved document has an image file that exists, and its saveddata.txt holds the line's
        // text in mm.
        assertTrue(File(DocumentStorage.load(doc.path)!!.getImagePath()).exists() && File(doc.path, "saveddata.txt").readText().contains("171.20 mm"))
        click("OK")

        // Saved: back leaves without asking.
        click("Back")
        assertTrue(shows("Bank card") && !shows("Discard changes?"))
    }

    @Test
    fun unsavedMeasurementsAskBeforeTheyAreDiscardedAndAMissingPhotoIsReported() {
        open()
        setCardAsReference()
        measure("Line", 40f to 200f, 200f to 200f)
        // Cancel drops the unfinished line, so no length stays on screen.
        click("Cancel")
        assertFalse(shows("17.12 cm"))
        measure("Line", 40f to 200f, 200f to 200f)
        click("Done")

        click("Back")
        assertTrue(shows("Discard changes?"))
        click("Cancel")
        assertTrue(shows("17.12 cm") && !shows("Discard changes?"))
        click("Back")
        click("Discard")
        assertTrue(shows("Bank card") && !shows("17.12 cm"))
        // Nothing was saved, so the project folder was never created.
        assertFalse(project.exists())

        // This path has no file, so the chosen reference leads to the error dialog.
        open(File(app.filesDir, "missing.png").path)
        click("Bank card")
        idle { shows("could not be opened") }
        assertTrue(shows("The photo or the reference could not be opened."))
        click("OK")
        assertTrue(shows("Bank card") && !shows("could not be opened"))
    }
}

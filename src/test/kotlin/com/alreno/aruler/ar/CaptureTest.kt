package com.alreno.aruler.ar

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Environment
import android.os.Looper
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppStorage
import unnamed.ArMeasureShape
import unnamed.ArchiveFile
import unnamed.BuildFlags
import unnamed.ShareDocumentDialog
import java.io.File

/**
 * Captures of the measurements on the AR screen, saved from the document dialog into the archive. Drawn for real
 * (native graphics): Maven runs this class in a JVM of its own, as OpenCV's natives bind to one sandbox's classes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptureTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()
    private val screen = ArScreen()

    @After
    fun tearDown() = screen.close()
    private val recent get() = File(AppStorage.resolveRoot(app, app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)) + "/ARuler/Projects/Recent")

    /** The share provider keeps its roots across tests; each test has its own data folders. */
    @Before
    fun freshProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /** Sharing is for paid users: the test's own call makes the user paid (by an earlier purchase, not a new one). */
    private fun paid() = BuildFlags.setPremium(isNew = false)

    /** The screen with a 1 m line measured along the floor. */
    private fun measured(): ARulerMainUIActivity {
        val activity = screen.open()
        screen.measureLine()
        return activity
    }

    @Test
    fun aFinishedLinesFigureReadsOnItsPlateBesideItsDeleteButton() {
        val line = measured().shapes.peekLast()!!
        // Aimed at the line, its label shows with the delete button.
        screen.move(0.5f, 1f, 0f, -90f)
        screen.frames(30)
        assertNotEquals(line.labelTextPaint.color and 0xFFFFFF, line.pointFillPaint.color and 0xFFFFFF)
        val figure = Rect().also { line.labelTextPaint.getTextBounds("L100 cm", 0, 7, it) }
        assertTrue(line.renderContext.arrowRenderer.iconRect.left >= line.renderContext.anchorX + figure.width() / 2f)
    }

    @Test
    fun aPhotoOfTheMeasurementIsSavedToTheArchiveAndSharedAsAnImage() {
        val activity = measured()
        paid()
        activity.findViewById<View>(R.id.view_take_photo_video_button).performClick()
        ComposeNodes.waitFor { ShareDocumentDialog.isShowing }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("ARuler photo (1)", dialog.findViewById<TextView>(R.id.doc_name_tv).text.toString())
        ComposeNodes.waitFor { dialog.findViewById<ImageView>(R.id.image_iv).drawable != null }

        // Save writes the "Doc n" folder the archive reads; the button then deletes.
        dialog.findViewById<View>(R.id.delete_aiv).performClick()
        val doc = File(recent, "Doc 1")
        ComposeNodes.waitFor { ShareDocumentDialog.savedPath.isNotBlank() }
        assertEquals("ImageSavedData", File(doc, "datatype.txt").readText())
        assertEquals("ARuler photo (1)", File(doc, "name.txt").readText())
        assertTrue(File(doc, "th.jpg").exists() && File(doc, "img.jpg").exists() && File(doc, "creation_date.txt").exists())
        assertTrue(ArchiveFile.load(doc) != null)
        // The photo holds what the app drew over the camera: the line and its label, light on the dark frame.
        val photo = BitmapFactory.decodeFile(File(doc, "img.jpg").path)
        assertTrue((0 until photo.width * photo.height).any { Color.luminance(photo.getPixel(it % photo.width, it / photo.width)) > 0.5f })

        // The share sheet gets the photo as an image.
        dialog.findViewById<View>(R.id.share_aiv).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/jpeg", share.type)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().startsWith("content://com.alreno.aruler.provider/"))
        dialog.findViewById<View>(R.id.close_aiv).performClick()
    }

    @Test
    fun aVideoOfTheSessionIsRecordedSavedToTheArchiveAndSharedAsMp4() {
        val activity = measured()
        paid()
        val button = activity.findViewById<View>(R.id.view_take_photo_video_button)
        // A long press records, with the progress ring and the timer, until the 30 s limit. Robolectric's
        // choreographer runs an animation to its end within one idle, so the looper runs one task at a time
        // until the recording starts.
        button.performLongClick()
        repeat(1000) { if (!activity.recording) { shadowOf(Looper.getMainLooper()).runOneTask(); Thread.sleep(10) } }
        val progress = activity.progressAnimator
        assertEquals(30_000L, progress.duration)
        progress.currentPlayTime = 15_000
        assertEquals(50, activity.recordingView.progressIndicator.progress)
        assertEquals(View.VISIBLE, activity.timerView!!.visibility)
        ComposeNodes.waitFor { screen.frames(1); ShareDocumentDialog.isShowing }
        screen.frames(1)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("ARuler video (1)", dialog.findViewById<TextView>(R.id.doc_name_tv).text.toString())
        // The player reads the recorded file: its frames have the AR view's proportions.
        assertEquals(activity.surfaceView.height.toFloat() / activity.surfaceView.width, ShareDocumentDialog.videoView.aspectRatio, 0.01f)

        dialog.findViewById<View>(R.id.delete_aiv).performClick()
        ComposeNodes.waitFor { ShareDocumentDialog.savedPath.isNotBlank() }
        val doc = File(ShareDocumentDialog.savedPath)
        assertEquals(recent, doc.parentFile)
        assertEquals("VideoSavedData", File(doc, "datatype.txt").readText())
        assertTrue(ArchiveFile.load(doc) != null && File(doc, "video.mp4").exists())

        dialog.findViewById<View>(R.id.share_aiv).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals("video/mp4", share.type)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("/video.mp4"))
        dialog.findViewById<View>(R.id.close_aiv).performClick()

        // The home screen's archive lists the saved video; it opens in the dialog and is deleted there.
        val archive = Robolectric.buildActivity(ArchiveActivity::class.java).setup().get()
        ComposeNodes.waitFor { archive.adapter != null && !archive.loading }
        val list = archive.findViewById<RecyclerView>(R.id.recycler_view).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView?>(R.id.name)?.text.toString() == "ARuler video (1)" }
        row.performClick()
        // Closing it keeps the video.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.close_aiv).performClick()
        assertTrue(File(doc, "video.mp4").exists())
        row.performClick()
        val opened = ShadowDialog.getLatestDialog()
        assertEquals("ARuler video (1)", opened.findViewById<TextView>(R.id.doc_name_tv).text.toString())
        assertTrue(ShareDocumentDialog.videoView.aspectRatio > 1f)
        opened.findViewById<View>(R.id.delete_aiv).performClick()
        assertFalse(doc.exists())
    }

    @Test
    fun aPlanOfOnlyAWallMeasurementSaysThereIsNothingOnTheFloor() {
        val activity = screen.open(paid = true)
        screen.closeToolList()
        // The device looks at the wall, which the aim then selects: a line 1 m along it.
        screen.move(0f, 1f, 0f, 0f)
        screen.frames(20)
        screen.tap()
        ComposeNodes.waitFor { activity.shapes.peekLast()?.measureState == ArMeasureShape.MeasureState.PROCESS }
        screen.move(1f, 1f, 0f, 0f)
        screen.frames(20)
        screen.tap()
        ComposeNodes.waitFor { activity.shapes.peekLast()?.measureState == ArMeasureShape.MeasureState.END }
        activity.findViewById<View>(R.id.activity_main_save_plan_button).performClick()
        assertEquals(activity.getString(R.string.no_horizontal_elements), ShadowToast.getTextOfLatestToast())
        assertFalse(ShareDocumentDialog.isShowing)
    }

    @Test
    fun aPlanOfTheMeasurementIsSavedAndSharedAsPdfOrJpg() {
        val activity = measured()
        paid()
        activity.findViewById<View>(R.id.activity_main_save_plan_button).performClick()
        ComposeNodes.waitFor { ShareDocumentDialog.isShowing }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Plan (1)", dialog.findViewById<TextView>(R.id.doc_name_tv).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.plan_container).visibility)

        dialog.findViewById<View>(R.id.delete_aiv).performClick()
        ComposeNodes.waitFor { ShareDocumentDialog.savedPath.isNotBlank() }
        val doc = File(recent, "Doc 1")
        assertEquals("PlanSavedData", File(doc, "datatype.txt").readText())
        assertTrue(ArchiveFile.load(doc) != null && File(doc, "plan_img.jpg").exists())

        // Share: the format dialog offers PDF and JPG.
        dialog.findViewById<View>(R.id.share_aiv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_pdf).performClick()
        val pdf = shadowOf(activity).nextStartedActivity
        assertEquals("application/pdf", pdf.type)
        val bytes = File(activity.cacheDir, "Plan (1).pdf").readBytes()
        assertEquals("%PDF", String(bytes, 0, 4))
        dialog.findViewById<View>(R.id.share_aiv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_jpg).performClick()
        assertEquals("image/jpeg", shadowOf(activity).nextStartedActivity.type)

        // The saved plan is renamed, then deleted once its image is drawn again with the new name.
        val image = File(doc, "plan_img.jpg")
        val before = image.readBytes()
        dialog.findViewById<View>(R.id.share_doc_project_name).performClick()
        (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.input_et)).text = "Hall"
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.input_ok).performClick()
        assertEquals("Hall", File(doc, "name.txt").readText())
        ComposeNodes.waitFor { val now = image.readBytes(); Thread.sleep(50); !now.contentEquals(before) && now.contentEquals(image.readBytes()) }
        dialog.findViewById<View>(R.id.delete_aiv).performClick()
        assertFalse(doc.exists())
    }
}

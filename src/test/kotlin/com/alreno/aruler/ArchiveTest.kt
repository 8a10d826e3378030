package com.alreno.aruler

import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppStorage
import unnamed.BuildFlags
import unnamed.DateFormats

@RunWith(RobolectricTestRunner::class)
class ArchiveTest {
    private val context get() = ApplicationProvider.getApplicationContext<AppData>()

    /** The projects folder, as BaseAppCompatActivity builds it. */
    private val projects get() =
        AppStorage.resolveRoot(context, context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)) + "/ARuler/Projects/"

    @Before
    fun setUp() = BuildFlags.setup(context)

    /** A document in the layout the capture save code writes ("Doc n" with its five files). */
    private fun saveDocument(folder: String, doc: String, name: String, type: String, date: String, base: String = projects): File {
        val dir = File(base + folder, doc).apply { mkdirs() }
        File(dir, "datatype.txt").writeText(type)
        File(dir, "name.txt").writeText(name)
        File(dir, "th.jpg").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        File(dir, "saveddata.txt").writeText("{}")
        File(dir, "creation_date.txt").writeText(date)
        return dir
    }

    private fun saveThree() {
        saveDocument("Kitchen", "Doc 1", "Table", "ImageSavedData", "01.03.2024 10:00:00")
        saveDocument("Kitchen", "Doc 2", "Walk", "VideoSavedData", "03.03.2024 10:00:00")
        saveDocument("Garage", "Doc 1", "Floor", "PlanSavedData", "02.03.2024 10:00:00")
        saveDocument("Recent", "Doc 1", "Window", "ImageSavedData", "04.03.2024 10:00:00")
    }

    private fun start(): ArchiveActivity = waitLoaded(Robolectric.buildActivity(ArchiveActivity::class.java).setup().get())

    /** The archive loads in the background; waits until the list is there. */
    private fun waitLoaded(activity: ArchiveActivity): ArchiveActivity {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.adapter != null && !activity.loading) return activity
            Thread.sleep(10)
        }
        throw AssertionError("archive not loaded")
    }

    private fun list(activity: ArchiveActivity): RecyclerView = activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
        shadowOf(Looper.getMainLooper()).idle()
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
    }

    /** The texts of the shown rows: a document's name, a folder's name, or the row's own text. */
    private fun rows(activity: ArchiveActivity): List<String> = list(activity).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            (row.findViewById<TextView?>(R.id.name) ?: row.findViewById<TextView?>(R.id.folder_name) ?: row as TextView).text.toString()
        }
    }

    private fun row(activity: ArchiveActivity, text: String): View = list(activity).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            listOfNotNull(row.findViewById<TextView?>(R.id.name), row.findViewById<TextView?>(R.id.folder_name), row as? TextView)
                .any { it.text.toString() == text }
        }
    }

    @Test
    fun savedDocumentsAreListedInTheirFolders() {
        saveThree()
        // An unfinished save (no name) is not a document.
        saveDocument("Garage", "Doc 2", "", "PhotoSavedData", "05.03.2024 10:00:00")
        val activity = start()

        // Newest first (sortMode 1): Window (4.3.), Kitchen (3.3.), Garage (2.3.); folders closed.
        assertEquals(listOf("Window", "Kitchen", "Garage"), rows(activity))
        assertEquals("2", row(activity, "Kitchen").findViewById<TextView>(R.id.folder_count).text.toString())

        row(activity, "Kitchen").performClick()
        assertEquals(listOf("Window", "Kitchen", "Walk", "Table", activity.getString(R.string.add_to_folder), "Garage"), rows(activity))
        val walk = row(activity, "Walk")
        assertEquals("Video", walk.findViewById<TextView>(R.id.type).text.toString())
        assertTrue(walk.findViewById<TextView>(R.id.date).text.isNotEmpty())
        assertTrue(walk.findViewById<android.widget.ImageView>(R.id.thumbnail).drawable != null)
    }

    @Test
    fun anEmptyArchiveShowsItsEmptyState() {
        val activity = start()
        assertEquals(listOf(activity.getString(R.string.empty_archive)), rows(activity))
    }
}

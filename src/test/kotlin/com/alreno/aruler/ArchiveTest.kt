/*
 * Drives ArchiveActivity under Robolectric against project folders written straight into the app's
 * storage, then checks the list rows, the files on disk and the dialogs. Each test first writes
 * documents with saveDocument (often through saveThree), then calls start, which waits for the
 * background load. rows lays the RecyclerView out at a tall fixed size and reads each child row's
 * label. Dialog steps act on the latest ShadowDialog, and BuildFlags.setup receives this test's
 * context before each test.
 */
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
import org.robolectric.shadows.ShadowDialog
import unnamed.AppStorage
import unnamed.BuildFlags
import unnamed.DateFormats

@RunWith(RobolectricTestRunner::class)
class ArchiveTest {
    /**
     * A getter, so each use returns the application of the current test's Robolectric environment.
     */
    private val context get() = ApplicationProvider.getApplicationContext<AppData>()

    /** The projects folder, as BaseAppCompatActivity builds it. */
    private val projects get() =
        AppStorage.resolveRoot(context, context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)) + "/ARuler/Projects/"

    /**
     * Runs before any document is written or activity started.
     */
    @Before
    fun setUp() = BuildFlags.setup(context)

    /** A document in the layout the capture save code writes ("Doc n" with its five files). */
    private fun saveDocument(folder: String, doc: String, name: String, type: String, date: String, base: String = projects): File {
        // mkdirs creates the projects root and the folder on first use; an existing Doc folder has
        // its files overwritten one by one.
        val dir = File(base + folder, doc).apply { mkdirs() }
        File(dir, "datatype.txt").writeText(type)
        File(dir, "name.txt").writeText(name)
        // An 8x8 JPEG, so the listing test can check that the row's thumbnail gets a drawable.
        File(dir, "th.jpg").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        File(dir, "saveddata.txt").writeText("{}")
        File(dir, "creation_date.txt").writeText(date)
        return dir
    }

    /**
     * Recent's documents appear at top level rather than as a folder. With newest first, the order
     * is Attic (04.03), then Kitchen (its newest document is Walk, 03.03), Garage (02.03) and
     * Balcony (01.03).
     */
    private fun saveThree() {
        saveDocument("Kitchen", "Doc 1", "Table", "ImageSavedData", "01.03.2024 10:00:00")
        saveDocument("Kitchen", "Doc 2", "Walk", "VideoSavedData", "03.03.2024 10:00:00")
        saveDocument("Garage", "Doc 1", "Floor", "PlanSavedData", "02.03.2024 10:00:00")
        saveDocument("Recent", "Doc 1", "Attic", "ImageSavedData", "04.03.2024 10:00:00")
        saveDocument("Recent", "Doc 2", "Balcony", "PlanSavedData", "01.03.2024 10:00:00")
    }

    /**
     * setup() takes the activity through create, start and resume before the wait.
     */
    private fun start(): ArchiveActivity = waitLoaded(Robolectric.buildActivity(ArchiveActivity::class.java).setup().get())

    /** The archive loads in the background; waits until the list is there. */
    private fun waitLoaded(activity: ArchiveActivity): ArchiveActivity {
        // At most 200 rounds about 10 ms apart, roughly two seconds; each round first runs pending
        // main-looper tasks so that results posted back are delivered before the check.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.adapter != null && !activity.loading) return activity
            Thread.sleep(10)
        }
        throw AssertionError("archive not loaded")
    }

    /**
     * Measures and lays out by hand at 1080 by 8000 pixels, tall enough for every row here to be
     * bound as a child, so reading children sees the whole list; idling first applies pending
     * adapter updates.
     */
    private fun list(activity: ArchiveActivity): RecyclerView = activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
        shadowOf(Looper.getMainLooper()).idle()
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
    }

    /** The texts of the shown rows: a document's name, a folder's name, or the row's own text. */
    private fun rows(activity: ArchiveActivity): List<String> = list(activity).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE }.map { row ->
            (row.findViewById<TextView?>(R.id.name) ?: row.findViewById<TextView?>(R.id.folder_name) ?: row as TextView).text.toString()
        }
    }

    /**
     * first throws when no child matches, which fails the test instead of returning null.
     */
    private fun row(activity: ArchiveActivity, text: String): View = list(activity).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            listOfNotNull(row.findViewById<TextView?>(R.id.name), row.findViewById<TextView?>(R.id.folder_name), row as? TextView)
                .any { it.text.toString() == text }
        }
    }

    @Test
    fun savedDocumentsAreListedInTheirFolders() {
        // The extra Doc 2 in Garage has an empty name and must not appear in any row.
        saveThree()
        // An unfinished save (no name) is not a document.
        saveDocument("Garage", "Doc 2", "", "PhotoSavedData", "05.03.2024 10:00:00")
        val activity = start()

        // Newest first (sortMode 1): a folder dates from its newest document; folders start closed.
        assertEquals(listOf("Attic", "Kitchen", "Garage", "Balcony"), rows(activity))
        // Kitchen holds two Doc folders, Doc 1 and Doc 2.
        assertEquals("2", row(activity, "Kitchen").findViewById<TextView>(R.id.folder_count).text.toString())

        row(activity, "Kitchen").performClick()
        // Opening Kitchen inserts its documents newest first (Walk 03.03 before Table 01.03), then
        // its add row, just below the folder row.
        assertEquals(listOf("Attic", "Kitchen", "Walk", "Table", activity.getString(R.string.add_to_folder), "Garage", "Balcony"), rows(activity))
        val walk = row(activity, "Walk")
        // The stored type VideoSavedData is shown as the label Video.
        assertEquals("Video", walk.findViewById<TextView>(R.id.type).text.toString())
        assertTrue(walk.findViewById<TextView>(R.id.date).text.isNotEmpty())
        assertTrue(walk.findViewById<android.widget.ImageView>(R.id.thumbnail).drawable != null)
    }

    @Test
    fun anEmptyArchiveShowsItsEmptyStateAlsoOnceItsLastDocumentIsDeleted() {
        // A start on an empty projects folder shows only the empty-state row.
        assertEquals(listOf(context.getString(R.string.empty_archive)), rows(start()))
        saveDocument("Recent", "Doc 1", "Attic", "ImageSavedData", "04.03.2024 10:00:00")
        val activity = start()
        row(activity, "Attic").findViewById<View>(R.id.delete_btn).performClick()
        dialogView(R.id.delete_dialog_yes_button).performClick()
        assertEquals(listOf(activity.getString(R.string.empty_archive)), rows(activity))
        // A folder made there takes the empty state's place.
        activity.findViewById<View>(R.id.create_folder_btn).performClick()
        typeInDialog("Bathroom")
        assertEquals(listOf("Bathroom", activity.getString(R.string.add_to_folder)), rows(activity))
    }

    /**
     * Advances the main looper's clock by millis, running tasks posted with delays up to then.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    @Test
    fun searchNarrowsTheListAndShowsNoResults() {
        saveThree()
        val activity = start()
        activity.findViewById<View>(R.id.search_btn).performClick()
        // Lets delayed work from opening search run before isSearchVisible is read.
        idle(400)
        assertTrue(activity.isSearchVisible())

        // A document name matches inside its folder, which opens with just the matches.
        activity.searchEditText.setText("TA")
        // Of all the names, only Table contains "ta", and "TA" matches it regardless of case, so
        // Kitchen shows opened with just that match.
        assertEquals(listOf("Kitchen", "Table"), rows(activity))
        assertEquals(View.GONE, activity.noResultsView.visibility)

        // Nothing matches: no document is shown, only the no-results view (the archive is not empty).
        activity.searchEditText.setText("zzz")
        assertEquals(emptyList<String>(), rows(activity))
        assertEquals(View.VISIBLE, activity.noResultsView.visibility)

        activity.findViewById<View>(R.id.close_search_btn).performClick()
        idle(1000)
        assertFalse(activity.isSearchVisible())
        assertEquals(View.GONE, activity.noResultsView.visibility)
        // Closing search restores the full newest-first top level with Kitchen closed again.
        assertEquals(listOf("Attic", "Kitchen", "Garage", "Balcony"), rows(activity))
    }

    @Test
    fun eachSortReordersTheListAndIsKept() {
        saveThree()
        val activity = start()
        val sort = activity.findViewById<View>(R.id.sort_btn)
        sort.performClick()
        // The first tap moves sortMode from 1 to 2, shown as "Sort: oldest".
        assertEquals(2, BuildFlags.sortMode)
        assertEquals("Sort: oldest", (sort as TextView).text.toString())
        // The exact reverse of newest first: Balcony 01.03, Garage 02.03, Kitchen 03.03, Attic
        // 04.03.
        assertEquals(listOf("Balcony", "Garage", "Kitchen", "Attic"), rows(activity))
        sort.performClick()
        // The second tap orders by name.
        assertEquals(listOf("Attic", "Balcony", "Garage", "Kitchen"), rows(activity))
        sort.performClick()
        // By type: folders, then photos, then plans.
        assertEquals(listOf("Garage", "Kitchen", "Attic", "Balcony"), rows(activity))
        row(activity, "Kitchen").performClick()
        // Inside Kitchen the photo Table comes before the video Walk.
        assertEquals(listOf("Garage", "Kitchen", "Table", "Walk"), rows(activity).take(4))

        // The choice is in the settings, and a new start uses it.
        assertEquals(6, context.getSharedPreferences("mysettings aruler", 0).getInt("sortMode", 0))
        // The in-memory flag is set back to 1, yet a fresh start shows the by-type order, so the
        // activity takes its mode from the saved setting.
        BuildFlags.sortMode = 1
        assertEquals(listOf("Garage", "Kitchen", "Attic", "Balcony"), rows(start()))
    }

    /**
     * Looks in the most recently shown dialog; a prompt opened from another dialog becomes the
     * latest.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    private fun typeInDialog(text: String) {
        (dialogView(R.id.input_et) as TextView).text = text
        dialogView(R.id.input_ok).performClick()
    }

    @Test
    fun renameChangesTheNameOnDiskAndOnScreenButRefusesAnEmptyName() {
        saveThree()
        val activity = start()
        row(activity, "Attic").findViewById<View>(R.id.rename_btn).performClick()
        assertEquals("Attic", (dialogView(R.id.input_et) as TextView).text.toString())

        // A name of only spaces counts as empty, so the dialog stays open.
        typeInDialog("  ")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        typeInDialog("Loft")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // name.txt holds exactly the new name, with no trailing newline.
        assertEquals("Loft", File(projects, "Recent/Doc 1/name.txt").readText())
        assertEquals(listOf("Loft", "Kitchen", "Garage", "Balcony"), rows(activity))
        // A fresh start reads the same name from disk.
        assertEquals(listOf("Loft", "Kitchen", "Garage", "Balcony"), rows(start()))
    }

    @Test
    fun deleteAsksThenRemovesTheDocumentFromDiskAndScreen() {
        saveThree()
        val activity = start()
        row(activity, "Kitchen").performClick()
        row(activity, "Walk").findViewById<View>(R.id.delete_btn).performClick()
        // The title quotes the document's name.
        assertEquals("Delete 'Walk' ?", (dialogView(R.id.delete_dialog_title) as TextView).text.toString())

        // Cancel keeps it.
        dialogView(R.id.delete_dialog_cancel_button).performClick()
        // Doc 2 is Walk's folder on disk.
        assertTrue(File(projects, "Kitchen/Doc 2").exists())

        row(activity, "Walk").findViewById<View>(R.id.delete_btn).performClick()
        dialogView(R.id.delete_dialog_yes_button).performClick()
        assertFalse(File(projects, "Kitchen/Doc 2").exists())
        assertFalse(rows(activity).contains("Walk"))
        // Kitchen's count drops from 2 to 1.
        assertEquals("1", row(activity, "Kitchen").findViewById<TextView>(R.id.folder_count).text.toString())

        // Attic is a top-level document from Recent; deleting it removes its own Doc folder.
        row(activity, "Attic").findViewById<View>(R.id.delete_btn).performClick()
        dialogView(R.id.delete_dialog_yes_button).performClick()
        assertFalse(File(projects, "Recent/Doc 1").exists())
        assertFalse(rows(activity).contains("Attic"))
    }

    @Test
    fun createFolderThenAddToItMakesItTheProjectForNewDocuments() {
        saveThree()
        val activity = start()
        activity.findViewById<View>(R.id.create_folder_btn).performClick()
        // No folder named Folder exists yet, so the suggestion is plain Folder.
        assertEquals("Folder", (dialogView(R.id.input_et) as TextView).text.toString())
        typeInDialog("")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        typeInDialog("Bathroom")

        assertTrue(File(projects, "Bathroom").isDirectory)
        // The new folder is open, with its add button.
        assertEquals(listOf("Bathroom", activity.getString(R.string.add_to_folder)), rows(activity).take(2))

        // The next default name follows the folders on disk.
        File(projects, "Folder").mkdirs()
        activity.findViewById<View>(R.id.create_folder_btn).performClick()
        // Folder now exists on disk, so the suggestion gains the suffix (0).
        assertEquals("Folder(0)", (dialogView(R.id.input_et) as TextView).text.toString())
        dialogView(R.id.input_cancel).performClick()

        row(activity, activity.getString(R.string.add_to_folder)).performClick()
        // currentProject is the folder's absolute path with a trailing slash.
        assertEquals(File(projects, "Bathroom").absolutePath + "/", activity.archiveState.currentProject)
        // It opens the main menu, whose new documents go there.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.menu_sheet).visibility)
        // A document saved there is listed in the folder.
        saveDocument("Bathroom", "Doc 1", "Tiles", "ImageSavedData", "05.03.2024 10:00:00")
        // A new activity, because the document was written on disk after the first one had loaded.
        val again = start()
        row(again, "Bathroom").performClick()
        val shown = rows(again)
        assertEquals("Tiles", shown[shown.indexOf("Bathroom") + 1])
    }

    /** The rows once the archive has been read again from the disk (it then has the given count). */
    private fun reloaded(activity: ArchiveActivity, count: Int): List<String> {
        // repeat has no early exit: it sleeps only while the count differs or Attic is still
        // shown, and once ready the remaining rounds only re-read the rows; rows idles the main
        // looper on every check.
        repeat(200) { if (activity.items.size != count || rows(activity).contains("Attic")) Thread.sleep(10) }
        return rows(activity)
    }

    @Test
    fun aTappedDocumentOpensInTheShareDialogWhereItIsRenamedAndDeleted() {
        saveThree()
        // A 16x8 JPEG as the document's image, so the share dialog's photo view has something to
        // load.
        File(projects, "Recent/Doc 1/img.jpg").outputStream().use { Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val activity = start()
        row(activity, "Attic").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Attic", (dialog.findViewById<TextView>(R.id.doc_name_tv)).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.photo_container).visibility)
        // The photo loads off the main thread: up to 100 rounds of a 10 ms sleep and a 10 ms idle.
        repeat(100) { if (dialog.findViewById<android.widget.ImageView>(R.id.image_iv).drawable == null) { Thread.sleep(10); idle(10) } }
        assertTrue(dialog.findViewById<android.widget.ImageView>(R.id.image_iv).drawable != null)

        // A tap on the name renames it; an empty name is refused.
        dialog.findViewById<View>(R.id.share_doc_project_name).performClick()
        typeInDialog("")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        typeInDialog("Loft")
        assertEquals("Loft", dialog.findViewById<TextView>(R.id.doc_name_tv).text.toString())
        assertEquals("Loft", File(projects, "Recent/Doc 1/name.txt").readText())

        // Closing it brings the archive up to date.
        dialog.findViewById<View>(R.id.close_aiv).performClick()
        assertFalse(dialog.isShowing)
        // Four top-level rows: Loft, Kitchen, Garage, Balcony.
        assertEquals(listOf("Loft", "Kitchen", "Garage", "Balcony"), reloaded(activity, 4))

        // Delete removes the document from the disk and the list.
        row(activity, "Balcony").performClick()
        val plan = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, plan.findViewById<View>(R.id.plan_container).visibility)
        plan.findViewById<View>(R.id.delete_aiv).performClick()
        assertFalse(File(projects, "Recent/Doc 2").exists())
        // Balcony's folder is gone, leaving three top-level rows.
        assertEquals(listOf("Loft", "Kitchen", "Garage"), reloaded(activity, 3))
    }

    @Test
    fun backupsOfEarlierInstallsAreRestoredIntoTheArchive() {
        // Two backup roots besides the archive, external storage and the app's internal files
        // directory, both with the same ARuler/Projects layout.
        val sd = Environment.getExternalStorageDirectory().absolutePath + "/ARuler/Projects/"
        val local = context.filesDir.absolutePath + "/ARuler/Projects/"
        saveDocument("Kitchen", "Doc 1", "Table", "ImageSavedData", "01.03.2024 10:00:00")
        // The same Kitchen/Doc 1 path as the archive's Table, so the restore has to pick another
        // folder name.
        saveDocument("Kitchen", "Doc 1", "Shelf", "PlanSavedData", "02.03.2024 10:00:00", base = sd)

        // The SD card's backup alone; a document whose folder name is taken keeps both.
        var activity = start()
        row(activity, "Kitchen").performClick()
        assertEquals(listOf("Kitchen", "Shelf", "Table"), rows(activity).take(3))
        // The restored document's Doc folder gets " (1)" appended rather than overwriting Table.
        assertEquals("Shelf", File(projects, "Kitchen/Doc 1 (1)/name.txt").readText())
        // A backup root that has been restored is removed.
        assertFalse(File(sd).exists())

        // Both backups.
        saveDocument("Recent", "Doc 1", "Door", "VideoSavedData", "03.03.2024 10:00:00", base = local)
        saveDocument("Garage", "Doc 1", "Car", "ImageSavedData", "04.03.2024 10:00:00", base = sd)
        activity = start()
        // Newest first: Garage (Car, 04.03), Door from Recent at top level (03.03), then Kitchen
        // (Shelf, 02.03).
        assertEquals(listOf("Garage", "Door", "Kitchen"), rows(activity))
        assertFalse(File(local).exists())
        assertFalse(File(sd).exists())
    }
}

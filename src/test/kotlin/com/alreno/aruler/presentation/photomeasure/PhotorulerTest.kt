/*
 * Covers the first screens of the photo ruler through Robolectric. These are the instruction pages
 * with their don't-show-again option, and the reference list with its built-in references and the
 * ones a user adds. Each open writes an empty photo.png and starts the activity with a null
 * project path. Nodes come from the latest showing dialog when there is one, and otherwise from
 * the activity. Text is entered through the SetText action on fields picked by index. Because
 * DataStore answers on its own thread, the checks wait in idle until the expected text shows up.
 */
package com.alreno.aruler.presentation.photomeasure

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.ComposeNodes.click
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
import unnamed.BuildFlags
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotorulerTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(app)

    /** Opens the photo ruler as the home menu does, with a photo and the archive folder. */
    private fun open(): PhotorulerActivity {
        // An empty file: a path that exists but holds no image.
        val photo = File(app.filesDir, "photo.png").apply { writeBytes(ByteArray(0)) }
        val intent = Intent(app, PhotorulerActivity::class.java)
            .putExtra("image_path", photo.path)
            .putExtra("project_path", null as String?)
        return Robolectric.buildActivity(PhotorulerActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Runs the main looper until condition holds (DataStore answers on its own thread). */
    private fun idle(condition: () -> Boolean = { true }) {
        // At most 250 rounds of idling with a 20 ms sleep, about 5 s. If the condition never
        // holds, nothing fails here.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /** The nodes of the open dialog (a window of its own), else of the activity. */
    private fun nodes(activity: PhotorulerActivity): List<SemanticsNode> {
        // While a dialog shows, only its nodes are returned and the activity's nodes are left out.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return ComposeNodes.nodes(activity)
        return ComposeNodes.nodes(dialog.window!!.decorView)
    }

    private fun shows(activity: PhotorulerActivity, text: String) =
        (ComposeNodes.nodes(activity) + nodes(activity)).any { text in ComposeNodes.label(it) }

    /**
     * The list order gives the indexes used by type. In these tests, 0 is the name and 1 and 2 are
     * the two sides.
     */
    private fun fields(activity: PhotorulerActivity) = nodes(activity).filter { it.config.contains(SemanticsActions.SetText) }

    private fun type(activity: PhotorulerActivity, field: Int, text: String) {
        val node = fields(activity)[field]
        // SetText replaces the field's whole text.
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    private fun clickIn(activity: PhotorulerActivity, text: String) {
        // Only the dialog is searched while one shows, so "Save" or "Delete" hits the dialog's
        // button. The match is a label prefix on a clickable node, and first throws if none
        // matches.
        val node = nodes(activity).first { ComposeNodes.label(it).startsWith(text) && it.config.contains(SemanticsActions.OnClick) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun instructionsShowOnceUnlessDontShowAgainIsTicked() {
        var activity = open()
        assertTrue(labels(activity).toString(), shows(activity, "Take a photo") && shows(activity, "Don't show again"))
        // Two Next presses and then Start measuring step through the pages to the reference list.
        click(activity, "Next")
        click(activity, "Next")
        click(activity, "Start measuring")
        idle { shows(activity, "Bank card") }
        assertTrue(labels(activity).toString(), shows(activity, "Bank card"))

        // Shown again on the next opening, this time skipped for good.
        activity = open()
        // Don't show again was not ticked the first time, so the instructions come back.
        assertTrue(shows(activity, "Take a photo"))
        click(activity, "Don't show again")
        click(activity, "Close")
        activity = open()
        idle { shows(activity, "Bank card") }
        assertTrue(labels(activity).toString(), shows(activity, "Bank card") && !shows(activity, "Take a photo"))

        // The info button still shows them, without the option.
        click(activity, "Instructions")
        // When opened from the info button, the pages show without the option.
        assertTrue(shows(activity, "Take a photo") && !shows(activity, "Don't show again"))
        click(activity, "Close")
        assertTrue(shows(activity, "Bank card"))
    }

    @Test
    fun builtInReferencesAndACustomOneThatNeedsANameAndBothSides() {
        var activity = open()
        click(activity, "Don't show again")
        click(activity, "Close")
        idle { shows(activity, "Bank card") }
        // The card's sides of 54 × 85.6 mm are listed as "5.40 x 8.56 cm".
        assertTrue(labels(activity).toString(), listOf("Bank card", "5.40 x 8.56 cm", "A4 sheet", "Letter sheet").all { shows(activity, it) })

        click(activity, "+ Add your own")
        // Both sides are given but no name.
        type(activity, 1, "20")
        type(activity, 2, "10")
        clickIn(activity, "Save")
        // No name: the dialog stays and nothing is stored.
        assertTrue(shows(activity, "Your reference object"))
        type(activity, 0, "Book")
        // Now there is a name, but one side is 0, so Save is refused again.
        type(activity, 2, "0")
        clickIn(activity, "Save")
        assertTrue(shows(activity, "Your reference object"))
        type(activity, 2, "10")
        clickIn(activity, "Save")
        idle { !shows(activity, "Your reference object") }
        // Sides typed as 20 and then 10 show as "10.00 x 20.00 cm".
        assertTrue(labels(activity).toString(), shows(activity, "Book") && shows(activity, "10.00 x 20.00 cm"))
        // Another one is a new object, beside the first.
        click(activity, "+ Add your own")
        // The name field starts empty, not with Book.
        assertEquals("", fields(activity).first().config[SemanticsProperties.EditableText].text)
        type(activity, 0, "Door")
        type(activity, 1, "180")
        type(activity, 2, "70")
        clickIn(activity, "Save")
        idle { shows(activity, "Door") && !shows(activity, "Your reference object") }
        assertTrue(labels(activity).toString(), shows(activity, "Book") && shows(activity, "Door") && shows(activity, "70.00 x 180.00 cm"))

        // Kept in DataStore for the next opening.
        activity = open()
        idle { shows(activity, "Book") }
        assertTrue(labels(activity).toString(), shows(activity, "Book"))
        assertFalse(shows(activity, "Your reference object"))

        // Deleted after its confirmation.
        click(activity, "Edit")
        // The editor shows the object's sides.
        assertEquals(listOf("Book", "20", "10"), fields(activity).map { it.config[SemanticsProperties.EditableText].text })
        // The first Delete is the editor's button and the second is the confirmation's. clickIn
        // looks only inside the dialog that is showing at each step.
        clickIn(activity, "Delete")
        assertTrue(shows(activity, "Delete Book?"))
        clickIn(activity, "Delete")
        idle { !shows(activity, "Book") }
        assertFalse(shows(activity, "Book") || shows(activity, "Your reference object"))
    }
}

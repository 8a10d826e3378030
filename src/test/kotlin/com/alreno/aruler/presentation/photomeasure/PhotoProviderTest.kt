/*
 * Drives the photo source sheet shown for a manual plan through Robolectric and checks which
 * activity each choice starts and what it receives. openSheet builds the archive home activity and
 * shows the sheet for the Kitchen project folder. click finds a Compose node in the dialog's
 * window by its exact label and invokes its click action. answer pops the activity started for a
 * result and feeds that result back. Each of these helpers idles the main looper afterwards, so
 * that result handling and the sheet's dismissal have run before the asserts. The content resolver
 * serves bytes only for the one registered photo URI.
 */
package com.alreno.aruler.presentation.photomeasure

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.ComposeNodes.label
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import com.alreno.aruler.presentation.camera.CameraCaptureActivity
import com.alreno.aruler.presentation.photomeasure.manualplan.ManualPlanActivity
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BuildFlags
import unnamed.PhotoProviderSheet

@RunWith(RobolectricTestRunner::class)
class PhotoProviderTest {
    /**
     * A getter, so each use reads the application that Robolectric sets up for the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()
    private val photo = Uri.parse("content://media/external/images/media/7")

    @Before
    fun setUp() {
        BuildFlags.setup(app)
        // Three bytes, which the first test finds again as the length of the file handed to the
        // manual plan.
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
    }

    /** The home screen with the sheet the menu's "manual plan" shows, for the project folder Kitchen. */
    private fun openSheet(): Pair<ArchiveActivity, Dialog> {
        val activity = Robolectric.buildActivity(ArchiveActivity::class.java).setup().get()
        // The looper is idled after the sheet is shown, so its Compose content exists before click
        // looks for nodes.
        return activity to PhotoProviderSheet.showForManualPlan(activity, "/projects/Kitchen/").also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun click(dialog: Dialog, text: String) {
        // The match is on the whole label, and first throws if no node carries it.
        ComposeNodes.nodes(dialog.window!!.decorView).first { label(it) == text }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The started activity gets its result back. */
    private fun answer(activity: Activity, result: Int, data: Intent?): Intent {
        // This call takes the intent off the shadow's queue, so a later call sees the next started
        // activity, or null if there is none.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, result, data)
        shadowOf(Looper.getMainLooper()).idle()
        return started.intent
    }

    @Test
    fun aGalleryPhotoOpensTheManualPlanWithTheProjectFolder() {
        val (activity, sheet) = openSheet()
        click(sheet, "Gallery")
        // The gallery choice is expected to start an ACTION_GET_CONTENT pick, which is answered
        // with the registered photo URI.
        assertEquals(Intent.ACTION_GET_CONTENT, answer(activity, Activity.RESULT_OK, Intent().setData(photo)).action)

        val plan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(99, plan.requestCode)
        assertEquals(ManualPlanActivity::class.java.name, plan.intent.component!!.className)
        assertEquals("/projects/Kitchen/", plan.intent.getStringExtra("project_path"))
        // Three bytes, as registered in setUp: the manual plan gets a file holding the picked
        // photo's content.
        assertEquals(3L, File(plan.intent.getStringExtra("image_path")!!).length())
        // After a successful pick the sheet has closed.
        assertFalse(sheet.isShowing)
    }

    @Test
    fun theCameraPhotoOpensTheManualPlan() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (activity, sheet) = openSheet()
        click(sheet, "Camera")
        // The camera answers with its photo URIs as strings under this extra key; there is one
        // here.
        val result = Intent().putStringArrayListExtra("com.alreno.aruler.presentation.camera.extra.RESULT_URIS", arrayListOf(photo.toString()))
        val camera = answer(activity, Activity.RESULT_OK, result)
        assertEquals(CameraCaptureActivity::class.java.name, camera.component!!.className)
        // The camera is expected to be asked for one photo.
        assertEquals(1, camera.getIntExtra("com.alreno.aruler.presentation.camera.extra.PHOTO_COUNT", 0))

        assertEquals(99, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun aCanceledPickOrAnUnreadablePhotoOpensNothing() {
        val (activity, sheet) = openSheet()
        click(sheet, "Gallery")
        answer(activity, Activity.RESULT_CANCELED, null)
        // A canceled pick starts nothing, yet the sheet is closed as well.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertFalse(sheet.isShowing)

        // A fresh activity and sheet are needed, because the first sheet is gone.
        val (other, again) = openSheet()
        click(again, "Gallery")
        // No stream is registered for this URI, so the photo cannot be read and no plan is
        // started.
        answer(other, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/8")))
        assertNull(shadowOf(other).nextStartedActivityForResult)
    }
}

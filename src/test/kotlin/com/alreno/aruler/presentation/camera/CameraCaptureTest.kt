/*
 * Exercises the photo capture screen. It is started with a photo count and an optional list of
 * per-photo hints, and it returns content URIs for the accepted photos. Shots are written as files
 * under the app's camera folder, so the tests count the files there to see which shots were kept
 * or discarded. Each flow waits on the drawn labels: Take photo before shooting, Accept once a
 * shot is shown, then Retry, Accept or Back. Without the camera permission, or after backing out,
 * the result is canceled.
 */
package com.alreno.aruler.presentation.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes.click
import com.alreno.aruler.ComposeNodes.labels
import com.alreno.aruler.ComposeNodes.waitFor
import java.io.File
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

@RunWith(RobolectricTestRunner::class)
class CameraCaptureTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()
    /**
     * Returns an empty list while the folder doesn't exist, since listFiles returns null then.
     */
    private val photos get() = File(app.filesDir, "camera").listFiles()?.toList() ?: emptyList()

    @Before
    fun setUp() {
        BuildFlags.setup(app)
        // FileProvider keeps its roots for the process; each Robolectric test has another files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Without hints an empty list is passed. Given hints show up as labels, one per photo in
     * order; the first test sees Front wall, then Back wall.
     */
    private fun open(count: Int, hints: ArrayList<String> = ArrayList()): CameraCaptureActivity {
        val intent = Intent(app, CameraCaptureActivity::class.java)
            .putExtra("com.alreno.aruler.presentation.camera.extra.PHOTO_COUNT", count)
            .putStringArrayListExtra("com.alreno.aruler.presentation.camera.extra.HINTS", hints)
        return Robolectric.buildActivity(CameraCaptureActivity::class.java, intent).setup().get()
    }

    /**
     * Leaves the screen showing the taken shot and waiting for Accept; each shot writes one file.
     */
    private fun shoot(activity: Activity) {
        waitFor { "Take photo" in labels(activity) }
        click(activity, "Take photo")
        waitFor { "Accept" in labels(activity) }
    }

    @Test
    fun retryDiscardsTheShotAndAcceptingEachPhotoReturnsTheirUris() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open(2, arrayListOf("Front wall", "Back wall"))
        waitFor { "Front wall" in labels(activity) }
        shoot(activity)
        // single() also checks that exactly one file exists after the first shot.
        val first = photos.single()
        click(activity, "Retry")
        waitFor { "Take photo" in labels(activity) }
        // Retry deletes the shot's file as well as returning to Take photo.
        assertFalse(first.exists())

        shoot(activity)
        click(activity, "Accept")
        waitFor { "Back wall" in labels(activity) }
        shoot(activity)
        click(activity, "Accept")
        waitFor { activity.isFinishing }

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val uris = result.getStringArrayListExtra("com.alreno.aruler.presentation.camera.extra.RESULT_URIS")!!
        assertEquals(2, uris.size)
        assertTrue(uris.all { it.startsWith("content://com.alreno.aruler.provider/") })
        // Both accepted files are still on disk after the screen finishes.
        assertEquals(2, photos.count { it.exists() })
    }

    @Test
    fun withoutTheCameraPermissionTheCaptureEndsCanceled() {
        // No permission is granted here, so the screen finishes on its own without taking a shot.
        val activity = open(1)
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun backDiscardsTheShotAndCancels() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open(1)
        shoot(activity)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Back also deletes the file of the shot that was waiting for Accept.
        assertTrue(photos.none { it.exists() })
    }
}

package com.alreno.aruler.ar

import android.Manifest
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BuildFlags

/** The AR screen on the ARCore stand-in, opened as the home menu's AR ruler opens it. */
@RunWith(RobolectricTestRunner::class)
class ArScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    @Test
    fun theCameraIsAskedForThenTheSessionStartsAndFindsTheFloor() {
        BuildFlags.setup(app)
        val controller = Robolectric.buildActivity(ARulerMainUIActivity::class.java, Intent(app, ARulerMainUIActivity::class.java)).setup()
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertNull(activity.session)
        // The system's prompt pauses the screen; it resumes after the answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller.pause()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        controller.resume()
        assertNotNull(activity.session)
        ComposeNodes.waitFor { activity.planesDetected2 }
    }
}

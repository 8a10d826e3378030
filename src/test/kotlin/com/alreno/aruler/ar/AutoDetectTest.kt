package com.alreno.aruler.ar

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.alreno.aruler.start.DepthCamera
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BuildFlags
import unnamed.RulerType

/** Auto-detect on the ARCore stand-in's camera image: a dark rectangle (and a dark circle) on the light floor. */
@RunWith(RobolectricTestRunner::class)
class AutoDetectTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()

    private val screen = ArScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    fun theRectangleIsFoundAndATapFixesItWithItsSizeAndEndsDetection() {
        val activity = openPaid()
        pick(activity, RulerType.AUTODETECT_QUAD)
        ComposeNodes.waitFor { activity.quadTracker != null }
        // The tracker takes on the matching rectangle of a later detection.
        val first = activity.quadTracker!!.currentState
        ComposeNodes.waitFor { activity.quadTracker!!.currentState !== first }
        activity.findViewById<android.view.View>(R.id.create_node_btn).performClick()
        ComposeNodes.waitFor { activity.shapes.isNotEmpty() }
        // The 0.6 m x 0.4 m rectangle on the floor.
        val quad = activity.shapes.single() as unnamed.PolygonMeasurement
        assertEquals(200f, quad.perimeter, 3f) // cm
        val sides = unnamed.ArMeasureShape.getSegmentLengths(quad.worldPoints).sorted()
        assertEquals(listOf(0.4f, 0.4f, 0.6f, 0.6f).toString(), sides.map { Math.round(it * 20) / 20f }.toString())
        // Detection has ended: the tool button shows again and opens the tool list, where another tool is chosen.
        val toolButton = activity.findViewById<View>(R.id.select_element_btn)
        ComposeNodes.waitFor { screen.frames(1); toolButton.visibility == View.VISIBLE }
        toolButton.performClick()
        assertEquals(View.VISIBLE, activity.bottomSheet.visibility)
        pick(activity, RulerType.ANGLE)
        assertEquals(RulerType.ANGLE, ARulerActivity.currentRulerType)
    }

    @Test
    fun theBoxIsFoundInTheDepthAndATapFixesItWithItsSize() {
        // A device with a depth camera, 1.5 m above the middle of the box: the camera sees its top whole, 1 m away.
        DepthCamera.install()
        screen.move(-1.5f, 1.5f, 0f, -90f)
        val activity = openPaid()
        pick(activity, RulerType.AUTODETECT_PRISM)
        ComposeNodes.waitFor { activity.tracker != null }
        screen.tap()
        ComposeNodes.waitFor { activity.shapes.isNotEmpty() }
        // The 1 m x 1 m x 0.5 m box: its base is the smallest rectangle round the depth pixels' points, which lie
        // within one depth pixel (under 1 cm at 1 m) of each side.
        val box = activity.shapes.single() as unnamed.RulerPolygon
        val sides = unnamed.ArMeasureShape.getSegmentLengths(box.delegate.transformedPoints).filter { it > 0f }
        assertTrue(sides.toString(), sides.size == 4 && sides.all { it in 0.98f..1.01f })
        // Its label's height and volume (LabelRenderer).
        assertEquals(0.5f, box.currentPoint.length(), 0.005f)
        val volume = Math.abs(box.delegate.area) * box.currentPoint.length()
        assertTrue(volume.toString(), volume in 0.5f * 0.98f * 0.98f..0.5f * 1.01f * 1.01f)
    }

    @Test
    fun theCircleIsFoundAndATapFixesItWithItsSize() {
        val activity = openPaid()
        // Straight above the circle of radius 0.3 m round (1.5, 0, 0).
        screen.move(1.5f, 1f, 0f, -90f)
        pick(activity, RulerType.AUTODETECT_CIRCLE)
        ComposeNodes.waitFor { activity.circleTracker != null }
        screen.tap()
        ComposeNodes.waitFor { activity.shapes.isNotEmpty() }
        val circle = activity.shapes.single() as unnamed.CircleMeasureView
        assertEquals(0.3f, circle.startPoint.distance(circle.endPoint), 0.01f)
        circle.perimeter
        assertEquals(0.283f, circle.area, 0.01f)
    }

    private fun openPaid(): ARulerMainUIActivity {
        // The app's own purchase check at the start finds the subscription the test gave billing.
        BillingClient.setOwnedPurchasesForTest(BillingClient.ProductType.SUBS,
            listOf(Purchase("""{"productId":"aruler1year","purchaseToken":"t","purchaseTime":1}""", "")))
        Robolectric.buildActivity(com.alreno.aruler.monetization.ConsentActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, BuildFlags.isPro)
        return screen.open()
    }

    /** A click on the tool's entry in the tool list. */
    private fun pick(activity: ARulerMainUIActivity, type: RulerType) =
        activity.toolbarController.onClick(activity.toolbarController.adapter.items.first { it.type == type })
}

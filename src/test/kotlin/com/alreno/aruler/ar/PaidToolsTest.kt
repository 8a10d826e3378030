package com.alreno.aruler.ar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.AppData
import com.alreno.aruler.ComposeNodes
import com.alreno.aruler.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.UnitFormat
import com.alreno.aruler.start.DepthCamera
import unnamed.ArMeasureShape
import unnamed.ArRulerOverlay
import unnamed.PolygonMeasurement
import unnamed.RulerPolygon
import unnamed.RulerType
import unnamed.ToolCatalog

/** The paid AR tools on the ARCore stand-in, bought through the test's own call, used through the screen. */
@RunWith(RobolectricTestRunner::class)
class PaidToolsTest {
    private val app get() = ApplicationProvider.getApplicationContext<AppData>()
    private val screen = ArScreen()
    private val activity get() = screen.activity

    @After
    fun tearDown() = screen.close()

    /**
     * Opens the AR screen paid and picks the tool from the tool list while the camera prompt is
     * up (picking passes a tap on, which with a hit would start a shape), then lets it find the floor.
     */
    private fun open(type: RulerType) {
        move(0f, 1f, 0f, -90f)
        screen.start(paid = true)
        val host = activity.toolbarController
        val item = host.adapter.items.firstOrNull { it.type == type }
        // PLAN has no entry in the list (and the stored tool is reset at start): the screen's own setter picks it.
        if (item != null) host.onClick(item) else activity.setToolType(type)
        assertEquals(type, ARulerActivity.currentRulerType)
        screen.answerCameraPrompt(allow = true)
        ComposeNodes.waitFor { activity.planeDetectionEnded }
    }

    private fun move(x: Float, y: Float, z: Float, pitch: Float) = screen.move(x, y, z, pitch)

    /** Waits until the frame loop's hit at the aim is near (x, y, z), then some frames more. */
    private fun waitHit(x: Float, y: Float, z: Float) {
        ComposeNodes.waitFor {
            activity.hitResult.isHit && activity.hitResult.pose.let { near(it.tx(), x) && near(it.ty(), y) && near(it.tz(), z) }
        }
        frames(4)
    }

    /** Aims from 1 m above at the floor point (x, 0, z). */
    private fun aim(x: Float, z: Float) {
        move(x, 1f, z, -90f)
        waitHit(x, 0f, z)
    }

    /** Looks down from (x, 1, 2) through the point 0.5 m above (x, 0, 0), then waits for the new hit. */
    private fun raise(x: Float) {
        move(x, 1f, 2f, -Math.toDegrees(Math.atan(0.25)).toFloat())
        ComposeNodes.waitFor { activity.hitResult.isHit && activity.hitResult.pose.let { it.ty() > 0.25f || it.tz() < -1f } }
        frames(4)
    }

    private fun tap() {
        screen.tap()
        frames(4)
    }

    private fun tapAt(x: Float, z: Float) {
        aim(x, z)
        tap()
    }

    private fun near(a: Float, b: Float) = Math.abs(a - b) < 0.02f

    private fun frames(n: Int) = screen.frames(n)

    private fun shape(): ArMeasureShape = activity.shapes.first()!!

    private fun ended() = ComposeNodes.waitFor { shape().measureState == ArMeasureShape.MeasureState.END }

    /** The texts the screen draws for its shapes, seen from above the middle of the floor. */
    private fun labels(): List<String> {
        move(0.5f, 3f, 1f, -90f)
        frames(6)
        val texts = ArrayList<String>()
        val canvas = object : Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts.add(text) }
            override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) { texts.add(text.subSequence(start, end).toString()) }
            override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) { texts.add(text.substring(start, end)) }
            override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) { texts.add(String(text, index, count)) }
        }
        activity.drawAll(canvas)
        return texts
    }

    /** The figure written after prefix in the drawn labels. */
    private fun figure(labels: List<String>, prefix: String): Float {
        val pattern = Regex(Regex.escape(prefix) + "([0-9]+(?:[.,][0-9]+)?)")
        return labels.firstNotNullOf { pattern.find(it) }.groupValues[1].replace(',', '.').toFloat()
    }

    /** A plain length label (a number and the unit) shows expected metres. */
    private fun assertLength(expected: Float, labels: List<String>) {
        val inUnit = expected * UnitFormat.unitScale()
        val lengths = labels.mapNotNull { Regex("^([0-9]+(?:[.,][0-9]+)?) ?[a-z\"']+$").find(it)?.groupValues?.get(1)?.replace(',', '.')?.toFloat() }
        assertTrue(lengths.toString(), lengths.any { Math.abs(it - inUnit) <= inUnit * 0.01f })
    }

    /** expected is in metres to the power (1 length, 2 area, 3 volume); labels are in the stored unit. */
    private fun assertFigure(expected: Float, labels: List<String>, prefix: String, power: Int = 1) {
        val inUnit = expected * Math.pow(UnitFormat.unitScale().toDouble(), power.toDouble()).toFloat()
        assertEquals(inUnit, figure(labels, prefix), inUnit * 0.01f)
    }

    @Test
    fun polyline3dFollowsTheAimOverTheFloorWithItsLength() {
        open(RulerType.POLYLINE_3D)
        tapAt(0f, 0f)
        // The line follows the aim in 10 cm steps to (1, 0), then to (1, 2); a tap ends it.
        for ((x, z) in (1..10).map { it * 0.1f to 0f } + (1..20).map { 1f to it * 0.1f }) aim(x, z)
        tap()
        ended()
        assertTrue((shape() as PolygonMeasurement).transformedPoints.size > 10)
        assertFigure(3f, labels(), AppData.perimeterLabel)
    }

    @Test
    fun heapOfTheBoxMeasuresItsVolumeFromDepth() {
        // A device with a depth camera.
        DepthCamera.install()
        open(RulerType.HEAP)
        ComposeNodes.waitFor { activity.pointCloudConfig != null }
        tapAt(-1.5f, 0f)
        // The depth camera looks down on the box's top from 1 m above it, over a grid of aims.
        for (x in listOf(-1.85f, -1.675f, -1.5f, -1.325f, -1.15f)) for (z in listOf(-0.35f, -0.175f, 0f, 0.175f, 0.35f)) {
            move(x, 1.5f, z, -90f)
            waitHit(x, 0f, z)
            frames(10)
        }
        tap()
        ended()
        val heap = shape() as ArRulerOverlay
        // The mesh holds the top's points whose normal (from 5 depth pixels each way) lies on the top, one every 5
        // pixels: its outline lies up to 10 depth pixels (at 1 m) inside each side of the 1 m square.
        val edge = 10 * 2 * (DepthCamera.sensor.width / 2 / DepthCamera.FOCAL_LENGTH) / 240
        assertEquals(0.5f, heap.maxHeight, 0.001f)
        assertTrue(heap.totalVolume.toString(), heap.totalVolume in 0.5f * (1 - 2 * edge) * (1 - 2 * edge)..0.5f)
    }

    @Test
    fun heapOnADeviceWithoutDepthIsPlacedAndEndedEmpty() {
        // No depth camera: chosen from the list with the floor in the aim, the heap starts there and scans nothing.
        screen.open(paid = true)
        val list = activity.findViewById<RecyclerView>(R.id.tools_recycler_view)
        list.scrollToPosition(ToolCatalog.ORDER.indexOf(RulerType.HEAP))
        frames(5)
        screen.chooseTool(app.getString(R.string.heap))
        ComposeNodes.waitFor { activity.shapes.peekLast()?.measureState == ArMeasureShape.MeasureState.PROCESS }
        assertEquals(RulerType.HEAP, shape().measureType)
        tap()
        ended()
        assertEquals(0f, (shape() as ArRulerOverlay).totalVolume)
    }

    @Test
    fun polygonClosesOnTheFirstNodeWithAreaAndPerimeter() {
        open(RulerType.POLYGON)
        tapAt(0f, 0f)
        tapAt(1f, 0f)
        tapAt(1f, 2f)
        tapAt(0f, 2f)
        aim(0f, 0f)
        ended()
        val labels = labels()
        assertFigure(2f, labels, AppData.areaLabel, 2)
        assertFigure(6f, labels, AppData.perimeterLabel)
    }

    @Test
    fun polylineStopsAsItStandsWithLengthAndNoArea() {
        open(RulerType.POLYLINE)
        tapAt(0f, 0f)
        tapAt(1f, 0f)
        aim(1f, 2f)
        activity.findViewById<View>(R.id.select_element_btn)!!.performClick()
        ended()
        val labels = labels()
        assertFigure(3f, labels, AppData.perimeterLabel)
        assertTrue(labels.none { it.startsWith(AppData.areaLabel) })
    }

    @Test
    fun volumeRaisesTheClosedBase() {
        open(RulerType.VOLUME)
        tapAt(0f, 0f)
        tapAt(1f, 0f)
        tapAt(1f, 2f)
        tapAt(0f, 2f)
        // Back over the first node the base closes; from then on the aim raises it, so the hit stays put.
        move(0f, 1f, 0f, -90f)
        ComposeNodes.waitFor { (shape() as RulerPolygon).ready }
        raise(0f)
        tap()
        ended()
        val labels = labels()
        assertFigure(0.5f, labels, AppData.heightLabelPrefix)
        assertFigure(1f, labels, AppData.volumePrefix, 3)
    }

    @Test
    fun wallOnAStoppedBaseGivesItsArea() {
        open(RulerType.WALL)
        tapAt(0f, 0f)
        aim(1f, 0f)
        activity.findViewById<View>(R.id.select_element_btn)!!.performClick()
        assertTrue((shape() as RulerPolygon).ready)
        raise(1f)
        tap()
        ended()
        assertFigure(0.5f, labels(), AppData.areaLabel, 2)
    }

    @Test
    fun circleShowsRadiusPerimeterAndArea() {
        open(RulerType.CIRCLE)
        tapAt(0f, 0f)
        tapAt(0.5f, 0f)
        ended()
        val labels = labels()
        assertFigure(0.785f, labels, AppData.areaPrefix, 2)
        assertFigure(3.14f, labels, AppData.perimeterPrefix)
        assertLength(0.5f, labels)
    }

    @Test
    fun rectangleTakesItsWidthAtRightAngles() {
        open(RulerType.RECTANGLE)
        tapAt(0f, 0f)
        tapAt(1f, 0f)
        // Off the right angle: only the part at right angles to the first side counts.
        tapAt(1.3f, 2f)
        ended()
        val labels = labels()
        assertFigure(2f, labels, AppData.areaLabel, 2)
        assertFigure(6f, labels, AppData.perimeterLabel)
    }

    @Test
    fun cubeRaisesARectangle() {
        open(RulerType.CUBE)
        tapAt(0f, 0f)
        tapAt(1f, 0f)
        tapAt(1f, 2f)
        ComposeNodes.waitFor { (shape() as RulerPolygon).ready }
        raise(0f)
        tap()
        ended()
        assertFigure(1f, labels(), AppData.volumePrefix, 3)
    }

    @Test
    fun cylinderRaisesACircle() {
        open(RulerType.CYLINDER)
        tapAt(0f, 0f)
        tapAt(0.5f, 0f)
        ComposeNodes.waitFor { (shape() as RulerPolygon).ready }
        raise(0.5f)
        tap()
        ended()
        val labels = labels()
        assertFigure(0.5f, labels, AppData.heightLabelPrefix)
        assertFigure(0.3927f, labels, AppData.volumePrefix, 3)
    }

    @Test
    fun heightRisesStraightAboveTheBase() {
        open(RulerType.HEIGHT)
        tapAt(0f, 0f)
        raise(0f)
        tap()
        ended()
        val points = (shape() as PolygonMeasurement).transformedPoints.map { shape().toWorldSpace(it) }
        assertEquals(0f, points[1].x - points[0].x, 0.01f)
        assertEquals(0f, points[1].z - points[0].z, 0.01f)
        assertLength(0.5f, labels())
    }

    @Test
    fun planClosesOnTheFirstCornerAndGoesToThePlanView() {
        open(RulerType.PLAN)
        tapAt(0f, 0f)
        tapAt(2f, 0f)
        tapAt(2f, 1.5f)
        tapAt(0f, 1.5f)
        aim(0f, 0f)
        ended()
        val labels = labels()
        assertFigure(3f, labels, AppData.areaLabel, 2)
        assertFigure(7f, labels, AppData.perimeterLabel)
        ComposeNodes.waitFor { activity.planViewHolder.planData.contours?.size == 1 }
    }

    @Test
    fun autoPolygonDropsNodesAlongTheCameraPathAndClosesBackAtTheStart() {
        open(RulerType.AUTOPOLYGON)
        tapAt(0f, 0f)
        aroundASquare()
        ended()
        assertTrue((shape() as PolygonMeasurement).transformedPoints.size > 10)
        val labels = labels()
        assertFigure(0.25f, labels, AppData.areaLabel, 2)
        assertFigure(2f, labels, AppData.perimeterLabel)
    }

    @Test
    fun autoVolumeRaisesTheOutlineTheCameraDrew() {
        open(RulerType.AUTOVOLUME)
        tapAt(0f, 0f)
        aroundASquare()
        ComposeNodes.waitFor { (shape() as RulerPolygon).ready }
        raise(0f)
        tap()
        ended()
        assertFigure(0.125f, labels(), AppData.volumePrefix, 3)
    }

    @Test
    fun autoPolylineDropsNodesAlongTheCameraPathUntilATapEndsIt() {
        open(RulerType.AUTOPOLYLINE)
        tapAt(0f, 0f)
        for (x in (1..10).map { it * 0.1f }) aim(x, 0f)
        tap()
        ended()
        assertTrue((shape() as PolygonMeasurement).transformedPoints.size > 5)
        val labels = labels()
        assertFigure(1f, labels, AppData.perimeterLabel)
        assertTrue(labels.none { it.startsWith(AppData.areaLabel) })
    }

    @Test
    fun autoWallRaisesTheLineTheCameraDrew() {
        open(RulerType.AUTOWALL)
        tapAt(0f, 0f)
        for (x in (1..10).map { it * 0.1f }) aim(x, 0f)
        // Auto shapes don't stop on the element button: a tap ends the base.
        tap()
        ComposeNodes.waitFor { (shape() as RulerPolygon).ready }
        raise(1f)
        tap()
        ended()
        assertFigure(0.5f, labels(), AppData.areaLabel, 2)
    }

    /** Moves the device around a 0.5 m square on the floor in 10 cm steps, until the outline closes. */
    private fun aroundASquare() {
        val path = (1..5).map { it * 0.1f to 0f } + (1..5).map { 0.5f to it * 0.1f } +
            (4 downTo 0).map { it * 0.1f to 0.5f } + (4 downTo 0).map { 0f to it * 0.1f }
        val closed = { shape().let { it.measureState == ArMeasureShape.MeasureState.END || (it is RulerPolygon && it.ready) } }
        for ((x, z) in path) {
            if (closed()) break
            move(x, 1f, z, -90f)
            // A closed outline hits the aim elsewhere (a volume's on the plane of its height).
            ComposeNodes.waitFor { closed() || activity.hitResult.isHit && activity.hitResult.pose.let { near(it.tx(), x) && near(it.tz(), z) } }
            frames(4)
        }
    }
}

package com.alreno.aruler.start

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.util.SizeF
import android.view.Surface
import androidx.test.core.app.ApplicationProvider
import com.google.ar.core.Room
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.GraphicsShadowPicker
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.ShadowNativeImageReaderSurfaceImage
import org.robolectric.util.ReflectionHelpers

/**
 * The device's depth (time-of-flight) camera, which Robolectric lacks: a back camera with depth output (id "0", the
 * AR camera's) whose repeating request draws a frame into each target every 100 ms; a DEPTH16 image's plane holds the
 * ARCore stand-in's room as its depth sensor sees it (Room.depthImage). A device has it once install() is called;
 * the shadows are registered in robolectric.properties.
 */
object DepthCamera {
    const val ID = "0"
    val sensor = SizeF(4.8f, 3.6f)
    const val FOCAL_LENGTH = 3.0f

    fun install() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val set = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        set.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
        set.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT))
        set.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, sensor)
        set.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(FOCAL_LENGTH))
        val manager = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(CameraManager::class.java)
        shadowOf(manager).addCamera(ID, characteristics)
    }

    /** The depth image as the sensor's optics spread it. */
    fun depthImage(width: Int, height: Int): ShortArray {
        val fovX = (2 * Math.atan(sensor.width / (2.0 * FOCAL_LENGTH))).toFloat()
        val fovY = (2 * Math.atan(sensor.height / (2.0 * FOCAL_LENGTH))).toFloat()
        return Room.depthImage(width, height, fovX, fovY)
    }
}

/**
 * The capture session streams: each target surface gets a frame every 100 ms until the session closes or the test
 * that opened it ends.
 */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
class ShadowDepthSession : ShadowCameraCaptureSessionImpl() {
    @Volatile
    private var streaming = false

    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, listener: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        @Suppress("UNCHECKED_CAST")
        val targets = ReflectionHelpers.callInstanceMethod<Collection<Surface>>(request, "getTargets").toList()
        streaming = true
        val app = RuntimeEnvironment.getApplication()
        Thread {
            try {
                while (streaming && RuntimeEnvironment.getApplication() === app) {
                    for (surface in targets) surface.unlockCanvasAndPost(surface.lockCanvas(null))
                    Thread.sleep(100)
                }
            } catch (e: Exception) {
                // The reader closed with the camera.
            }
        }.apply { isDaemon = true }.start()
        return 1
    }

    @Implementation
    override fun close() {
        streaming = false
    }
}

/**
 * A depth image's one plane: DEPTH16 values of the room at the moment it is read. Under native graphics (the start
 * command, which has no depth camera) images are Robolectric's own.
 */
@Implements(className = "android.media.ImageReader\$SurfaceImage", shadowPicker = ShadowDepthImage.Picker::class)
class ShadowDepthImage : ShadowImageReader.ShadowSurfaceImage() {
    class Picker : GraphicsShadowPicker<Any>(ShadowDepthImage::class.java, ShadowNativeImageReaderSurfaceImage::class.java)

    @RealObject
    private lateinit var image: Image
    private var planes: Array<Image.Plane>? = null

    private val reader get() = ReflectionHelpers.getField<ImageReader>(image, "this\$0")

    @Implementation
    fun getPlanes(): Array<Image.Plane>? {
        if (reader.imageFormat != ImageFormat.DEPTH16) return null
        planes?.let { return it }
        val width = reader.width
        val depth = DepthCamera.depthImage(width, reader.height)
        val buffer = ByteBuffer.allocate(depth.size * 2).order(ByteOrder.nativeOrder())
        buffer.asShortBuffer().put(depth)
        return arrayOf<Image.Plane>(object : Image.Plane() {
            override fun getRowStride() = width * 2
            override fun getPixelStride() = 2
            override fun getBuffer(): ByteBuffer = buffer
        }).also { planes = it }
    }
}

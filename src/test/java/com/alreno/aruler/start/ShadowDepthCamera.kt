package com.alreno.aruler.start

import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Rect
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
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.GraphicsShadowPicker
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.ShadowNativeImageReaderSurfaceImage
import org.robolectric.shadows.ShadowNativeImageReader
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Accessor
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The device's depth (time-of-flight) camera, which Robolectric lacks: a back camera with depth output (id "0", the
 * AR camera's) whose repeating request draws a frame into each target every 100 ms; a DEPTH16 image's plane holds the
 * ARCore stand-in's room as its depth sensor sees it (Room.depthImage). A device has it once install() is called, or
 * from its start with -Ddepth.camera=true (the start command's device, RunApp); the shadows are registered in
 * robolectric.properties.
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

    /** A DEPTH16 image's one plane of the room, width x height. */
    fun planes(width: Int, height: Int): Array<Image.Plane> {
        val depth = depthImage(width, height)
        val buffer = ByteBuffer.allocate(depth.size * 2).order(ByteOrder.nativeOrder())
        buffer.asShortBuffer().put(depth)
        return arrayOf(object : Image.Plane() {
            override fun getRowStride() = width * 2
            override fun getPixelStride() = 2
            override fun getBuffer(): ByteBuffer = buffer
        })
    }

    /** The depth image as the sensor's optics spread it. */
    fun depthImage(width: Int, height: Int): ShortArray {
        val fovX = (2 * Math.atan(sensor.width / (2.0 * FOCAL_LENGTH))).toFloat()
        val fovY = (2 * Math.atan(sensor.height / (2.0 * FOCAL_LENGTH))).toFloat()
        return Room.depthImage(width, height, fovX, fovY)
    }
}

/** With -Ddepth.camera=true the camera list has the depth camera from the first look at it. */
@Implements(CameraManager::class)
class ShadowDepthCameraManager : ShadowCameraManager() {
    @Implementation
    override fun getCameraIdList(): Array<String> {
        if (System.getProperty("depth.camera") == "true" && DepthCamera.ID !in super.getCameraIdList()) DepthCamera.install()
        return super.getCameraIdList()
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
 * A depth image's one plane: DEPTH16 values of the room at the moment it is read. Under native graphics images are
 * Robolectric's own (the start command's depth frames come from ShadowDepthReader).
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
        return planes ?: DepthCamera.planes(reader.width, reader.height).also { planes = it }
    }
}

/**
 * The start command's image readers. Its graphics are native (AppSession), where a reader takes only frames of its
 * own format, and a canvas draws none for depth: there a DEPTH16 reader takes the depth camera's frames as the tests'
 * readers do (its surface counts each frame posted and calls the listener; an acquired image holds the room as the
 * sensor sees it); the other readers are Robolectric's native ones. Registered for the start command's package
 * (com/alreno/aruler/start/robolectric.properties).
 */
@Implements(value = ImageReader::class, callNativeMethodsByDefault = true)
class ShadowDepthReader : ShadowNativeImageReader() {
    @RealObject
    private lateinit var reader: ImageReader
    private val posted = AtomicInteger()
    private val depth get() = reader.imageFormat == ImageFormat.DEPTH16
    private val frames by lazy {
        object : Surface() {
            override fun lockCanvas(dirty: Rect?) = Canvas()
            override fun unlockCanvasAndPost(canvas: Canvas) {
                posted.incrementAndGet()
                val fields = reflector(ReaderFields::class.java, reader)
                fields.getListenerExecutor()?.execute { fields.getListener()?.onImageAvailable(reader) }
            }
        }
    }

    @Implementation
    override fun getSurface(): Surface = if (depth) frames else super.getSurface()

    @Implementation
    fun acquireLatestImage(): Image? = if (depth) image() else reflector(ReaderFields::class.java, reader).acquireLatestImage()

    @Implementation
    fun acquireNextImage(): Image? = if (depth) image() else reflector(ReaderFields::class.java, reader).acquireNextImage()

    private fun image(): Image? {
        if (posted.getAndSet(0) == 0) return null
        val planes = DepthCamera.planes(reader.width, reader.height)
        val time = System.nanoTime()
        return object : Image() {
            override fun getFormat() = ImageFormat.DEPTH16
            override fun getWidth() = reader.width
            override fun getHeight() = reader.height
            override fun getTimestamp() = time
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = planes
            override fun close() {}
        }
    }

    @ForType(ImageReader::class)
    interface ReaderFields {
        @Accessor("mListener")
        fun getListener(): ImageReader.OnImageAvailableListener?

        @Accessor("mListenerExecutor")
        fun getListenerExecutor(): Executor?

        @Direct
        fun acquireLatestImage(): Image?

        @Direct
        fun acquireNextImage(): Image?
    }
}

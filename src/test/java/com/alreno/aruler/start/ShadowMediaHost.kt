package com.alreno.aruler.start

import android.content.Context
import android.graphics.Bitmap
import android.media.CamcorderProfile
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.view.Surface
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.nio.ByteBuffer

/*
 * The device's video encoder, which Robolectric lacks: its MediaRecorder only keeps its settings and its
 * MediaCodec makes no persistent input surface. Here MediaCodec gives one, the back camera has its recording
 * profiles, MediaRecorder writes an MP4 file at stop (one video track of the set size and the recorded length),
 * and MediaMetadataRetriever reads a file's size and length from its MP4 boxes and gives its frames. The frames
 * are blank: the persistent surface is no buffer queue that the renderer's stand-in could draw on. Registered in
 * robolectric.properties.
 */

@Implements(MediaCodec::class)
class ShadowCodecHost : ShadowMediaCodec() {
    companion object {
        @JvmStatic
        @Implementation
        fun createPersistentInputSurface(): Surface =
            Class.forName("android.media.MediaCodec\$PersistentSurface").getDeclaredConstructor().apply { isAccessible = true }.newInstance() as Surface
    }
}

@Implements(CamcorderProfile::class)
class ShadowCamcorderHost : ShadowCamcorderProfile() {
    companion object {
        /** The back camera records 1080p and 720p at 30 fps, H.264 in MPEG-4. */
        @JvmStatic
        @Implementation
        fun get(quality: Int): CamcorderProfile? {
            val (width, height) = when (quality) {
                CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_HIGH -> 1920 to 1080
                CamcorderProfile.QUALITY_720P -> 1280 to 720
                else -> return null
            }
            return ShadowCamcorderProfile.createProfile(30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 12_000_000, 30,
                width, height, MediaRecorder.AudioEncoder.AAC, 96_000, 48_000, 2)
        }
    }
}

@Implements(MediaRecorder::class)
class ShadowRecorderHost : ShadowMediaRecorder() {
    private var output: File? = null
    private var started = 0L

    @Implementation
    fun setOutputFile(file: File) { output = file }

    @Implementation
    fun setInputSurface(surface: Surface) {
        require(surface.javaClass.name == "android.media.MediaCodec\$PersistentSurface") { "not a PersistentSurface" }
    }

    @Implementation
    override fun start() {
        super.start()
        started = System.currentTimeMillis()
    }

    @Implementation
    override fun stop() {
        super.stop()
        (output ?: outputPath?.let(::File))?.writeBytes(mp4(videoWidth, videoHeight, (System.currentTimeMillis() - started).toInt()))
    }

    /** An MP4 file (ISO base media) with one video track of the size and length, in milliseconds. */
    private fun mp4(width: Int, height: Int, ms: Int): ByteArray {
        val matrix = arrayOf<Any>(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
        val mvhd = box("mvhd", 0, 0, 0, 1000, ms, 0x10000, 0x01000000, 0, 0, *matrix, 0, 0, 0, 0, 0, 0, 2)
        val tkhd = box("tkhd", 7, 0, 0, 1, 0, ms, 0, 0, 0, 0, *matrix, width shl 16, height shl 16)
        val mdhd = box("mdhd", 0, 0, 0, 1000, ms, 0x55c40000)
        val hdlr = box("hdlr", 0, 0, fourcc("vide"), 0, 0, 0, 0)
        val vmhd = box("vmhd", 1, 0, 0)
        val dinf = box("dinf", box("dref", 0, 1, box("url ", 1)))
        val stbl = box("stbl", box("stsd", 0, 0), box("stts", 0, 0), box("stsc", 0, 0), box("stsz", 0, 0, 0), box("stco", 0, 0))
        val moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", vmhd, dinf, stbl))))
        return box("ftyp", fourcc("isom"), 0x200, fourcc("isom"), fourcc("mp41")) + moov
    }

    private fun fourcc(s: String) = ByteBuffer.wrap(s.toByteArray()).int

    private fun box(type: String, vararg parts: Any): ByteArray {
        val body = ByteArrayOutputStream()
        DataOutputStream(body).use { out -> parts.forEach { if (it is ByteArray) out.write(it) else out.writeInt(it as Int) } }
        return ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.toByteArray()).put(body.toByteArray()).array()
    }
}

@Implements(MediaMetadataRetriever::class)
class ShadowRetrieverHost : ShadowMediaMetadataRetriever() {
    private var width = 0
    private var height = 0
    private var ms = 0

    @Implementation
    override fun setDataSource(path: String) {
        read(runCatching { File(path).readBytes() }.getOrNull())
        super.setDataSource(path)
    }

    @Implementation
    override fun setDataSource(context: Context, uri: Uri) {
        read(runCatching { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }.getOrNull())
        super.setDataSource(context, uri)
    }

    /** The movie's length (mvhd) and the track's size (tkhd), as a player reads them. */
    private fun read(bytes: ByteArray?) {
        val data = ByteBuffer.wrap(bytes ?: return)
        val at = { type: String -> String(bytes, Charsets.ISO_8859_1).indexOf(type) }
        val mvhd = at("mvhd")
        val tkhd = at("tkhd")
        if (mvhd < 0 || tkhd < 0) return
        ms = (data.getInt(mvhd + 20).toLong() * 1000 / data.getInt(mvhd + 16)).toInt()
        width = data.getInt(tkhd + 80) shr 16
        height = data.getInt(tkhd + 84) shr 16
    }

    @Implementation
    override fun extractMetadata(key: Int): String? = if (width == 0) super.extractMetadata(key) else when (key) {
        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> "$width"
        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> "$height"
        MediaMetadataRetriever.METADATA_KEY_DURATION -> "$ms"
        MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO -> "yes"
        MediaMetadataRetriever.METADATA_KEY_MIMETYPE -> "video/mp4"
        else -> null
    }

    @Implementation
    override fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? =
        if (width == 0) super.getFrameAtTime(timeUs, option) else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    @Implementation
    fun getScaledFrameAtTime(timeUs: Long, option: Int, dstWidth: Int, dstHeight: Int, params: MediaMetadataRetriever.BitmapParams?): Bitmap? =
        if (width == 0) super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight) else Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)
}

/**
 * The device's video decoding, which Robolectric lacks: before each test, and in the start command, the codec list has
 * an H.264 decoder, whose MediaCodec passes each sample through to the output, which the player (Media3) releases to
 * its surface; the frames hold no picture. MediaPlayer plays a file for the length its MP4 boxes give
 * (ShadowRetrieverHost reads them). Registered in META-INF/services.
 */
class DecoderHost : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val levels = intArrayOf(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh)
            .map { CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel51 } }.toTypedArray()
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)).setProfileLevels(levels)
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setCapabilities(capabilities).build())
        ShadowMediaCodec.addDecoder(NAME, ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20) { input, output -> output.put(input) })
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val uri = Uri.parse(ReflectionHelpers.getField<String>(source, "dataSource"))
            MediaMetadataRetriever().run { setDataSource(RuntimeEnvironment.getApplication(), uri); extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) }
                ?.let { ShadowMediaPlayer.MediaInfo(it.toInt(), 0) }
        }
    }

    private companion object {
        const val NAME = "host.avc.decoder"
    }
}

package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.alreno.aruler.video_recording.PlaybackView
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.ortiz.touchview.OnTouchCoordinatesListener
import java.io.File

/** A saved document as its "Doc n" folder holds it (the layout the capture save code writes). */
class DocumentDataModel(@JvmField val folderPath: String, @JvmField var name: String?, @JvmField val type: Type, @JvmField val isComplete: Boolean) {
    enum class Type { PHOTO, VIDEO, PLAN }

    /** A plan's saved data, once loaded. */
    @JvmField var plan: com.alreno.aruler.archive_custom.structures.SavedData? = null

    fun getImagePath(): String = folderPath + "img.jpg"

    fun getPreviewPath(): String = folderPath + "plan_img.jpg"

    companion object {
        /** The type a datatype.txt names. */
        @JvmStatic
        fun typeOf(dataType: String): Type = when (dataType) {
            "VideoSavedData" -> Type.VIDEO
            "PlanSavedData" -> Type.PLAN
            else -> Type.PHOTO
        }
    }
}

/** A saved "Doc n" folder, valid once the archive can read it (its five files are there). */
class SavedDocument(@JvmField val folderPath: String) {
    @JvmField val isValid = ArchiveFile.load(File(folderPath)) != null

    constructor(projectPath: String, folderPath: String, video: Boolean, start: Long, end: Long) : this(folderPath)

    companion object {
        @JvmField val decodeOptions = BitmapFactory.Options().apply { inMutable = true }

        /** The archive's thumbnail: the picture scaled to 256 px wide. */
        @JvmStatic
        fun createThumbnail(bitmap: Bitmap): Bitmap =
            Bitmap.createScaledBitmap(bitmap, 256, maxOf(1, 256 * bitmap.height / bitmap.width), true)
    }
}

object DocumentStorage {
    /** Saves a photo as a new "Doc n" folder of the project; its path, or null when it is incomplete. */
    @JvmStatic
    fun saveBitmap(projectPath: String, name: String, planData: com.alreno.aruler.plan.PlanData, bitmap: Bitmap): String? {
        val folderPath = FileUtils.createNumberedFolder(projectPath, "Doc ").absolutePath + "/"
        FileUtils.writeText(folderPath + "datatype.txt", "ImageSavedData")
        FileUtils.writeText(folderPath + "name.txt", name)
        FileUtils.saveBitmapAsJpeg(folderPath + "th.jpg", SavedDocument.createThumbnail(bitmap))
        FileUtils.saveBitmapAsJpeg(folderPath + "img.jpg", bitmap)
        ObjectStore.save(com.alreno.aruler.archive_custom.structures.ImageSavedData(planData, folderPath + "img.jpg"), folderPath + "saveddata.txt")
        FileUtils.writeText(folderPath + "creation_date.txt", DateFormats.creationDateFormat.format(java.util.Date()))
        return folderPath.takeIf { SavedDocument(it).isValid }
    }

    /** Reads the document in the folder path (ending with "/"); null without its type. */
    @JvmStatic
    fun load(path: String): DocumentDataModel? {
        val type = ArchiveFile.readText(path + "datatype.txt")?.trim() ?: return null
        val name = ArchiveFile.readText(path + "name.txt")
        val complete = !name.isNullOrEmpty() && File(path + "th.jpg").exists() && File(path + "saveddata.txt").exists()
        return DocumentDataModel(path, name, DocumentDataModel.typeOf(type), complete).apply {
            if (this.type == DocumentDataModel.Type.PLAN)
                plan = ObjectStore.load(com.alreno.aruler.archive_custom.structures.PlanSavedData::class.java, path + "saveddata.txt") as com.alreno.aruler.archive_custom.structures.SavedData?
        }
    }
}

/** The share dialog's window. */
class StyledDialog(activity: Activity, theme: Int) : Dialog(activity, theme)

object ViewFinder {
    @JvmStatic
    fun findChildViewById(id: Int, view: View): View? = view.findViewById(id)
}

object ViewSetup {
    /** A reused view comes back in place and fully shown. */
    @JvmStatic
    fun prepare(view: View) = ItemViews.setup(view)
}

object ActivityTasks {
    /** Runs the task off the main thread, then the callback on it. */
    @JvmStatic
    fun run(activity: Activity, task: Runnable, callback: Runnable) {
        Thread {
            task.run()
            activity.runOnUiThread(callback)
        }.start()
    }

    fun decode(path: String): Bitmap? = File(path).takeIf { it.isFile }?.readBytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}

/** Loads the photo of the open document. */
class ShowPhotoTask : Runnable {
    override fun run() {
        ShareDocumentDialog.previewBitmap = (ShareDocumentDialog.currentDataModel?.getImagePath() ?: AppStorage.tempImagePath)?.let { ActivityTasks.decode(it) }
    }
}

class ShowPhotoCallback : Runnable {
    override fun run() {
        ShareDocumentDialog.previewBitmap?.let { ShareDocumentDialog.photoTouchImg.setImageBitmap(it) }
    }
}

/** Loads the plan's image of the open document. */
class ShowPlanTask : Runnable {
    override fun run() {
        ShareDocumentDialog.planBitmap = (ShareDocumentDialog.currentDataModel?.getPreviewPath() ?: PlanFiles.planImagePath)?.let { ActivityTasks.decode(it) }?.copy(Bitmap.Config.ARGB_8888, true)
        ShareDocumentDialog.previewBitmap = ShareDocumentDialog.planBitmap
    }
}

class ShowPlanCallback : Runnable {
    override fun run() {
        ShareDocumentDialog.planBitmap?.let { ShareDocumentDialog.planImg.setImageBitmap(it) }
    }
}

/** Writes the renamed plan's image back. */
class RenamePlanTask : Runnable {
    override fun run() {
        val model = ShareDocumentDialog.currentDataModel ?: return
        ShareDocumentDialog.planBitmap?.let { FileUtils.saveBitmapAsJpeg(model.getPreviewPath(), it) }
    }
}

class RenamePlanCallback : Runnable {
    override fun run() {
        ShareDocumentDialog.planImg.invalidate()
    }
}

object PlanThumbnails {
    /** Writes the plan's name in the band at the top of its image. */
    @JvmStatic
    fun update(name: String, bitmap: Bitmap?) {
        if (bitmap == null || !bitmap.isMutable) return
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        val band = bitmap.height / 12f
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), band, paint)
        paint.color = Color.BLACK
        paint.textSize = band * 0.6f
        canvas.drawText(name, band * 0.3f, band * 0.75f, paint)
    }
}

class PlayClickListener(private val videoView: PlaybackView) : View.OnClickListener {
    override fun onClick(v: View) = videoView.onClick(v)
}

class BackClickListener : View.OnClickListener {
    override fun onClick(v: View) = ShareDocumentDialog.close()
}

/** Back closes the dialog. */
class DialogKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) return keyCode == KeyEvent.KEYCODE_BACK
        ShareDocumentDialog.close()
        return true
    }
}

/** A tap on the name: the rename dialog (an empty name is refused there). */
class ProjectNameClickListener(private val arCoreInitializer: ArCoreInitializer, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = DialogUtils.createInputDialog(v.context, R.string.enter_new_name, ShareDocumentDialog.projectName ?: "", null,
            RenameListener { ShareDocumentDialog.setProjectName(it) }, Action2 { })
        DialogUtils.show(dialog)
    }
}

/** The delete button of a saved document: it leaves the disk and the dialog closes. */
class DeleteClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ShareDocumentDialog.currentDataModel?.let { FileUtils.deleteRecursive(File(it.folderPath)) }
        ShareDocumentDialog.close()
    }
}

/** Sharing is locked: the click offers the popup paywall. */
class LockedShareClickListener : View.OnClickListener {
    override fun onClick(v: View) =
        v.context.startActivity(PaywallActivity.PaywallLauncher.createIntent(v.context, "share", PaywallActivity.PresentationMode.BACK_NAVIGATION))
}

/** The plan zooms with two fingers. */
class PlanTouchListener(private val handler: ImageMatrixTouchHandler, private val arCoreInitializer: ArCoreInitializer) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = handler.onTouch(v, event)
}

class PhotoTouchCoordinatesListener : OnTouchCoordinatesListener {
    override fun onTouchCoordinate(view: View, event: MotionEvent, bitmapPoint: android.graphics.PointF) = Unit
}

internal class EditClickListener(private val listener: ShareDocumentDialog.ShareResultListener?) : View.OnClickListener {
    override fun onClick(v: View) = ShareDocumentDialog.close()
}

/** Logs the share dialog's errors. */
class ErrorLogger

object VideoFiles {
    /** Where a fresh recording waits before it is saved. */
    @JvmStatic
    fun tempVideoPath(): String = AppStorage.tempVideoPath ?: ""
}

/*
 * Shows one plan, photo or video document in a full-screen viewer, with rename, delete or save,
 * and share actions. onCreate requires a "Doc path" extra. When the caller is not
 * "ARulerMainUIActivity", it loads a DocumentModel and takes the type and name from it; otherwise
 * the type comes from an intent extra and the name is built from settings counters. The type then
 * decides which view becomes visible, which permission-gated callbacks run and which touch
 * listener is attached. updateActionButtons runs again on status events, back returns the paths
 * with a caller-dependent result code, and onDestroy releases temp paths by type.
 */
package com.alreno.aruler.document

import storage.FileUtils
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import listeners.PlaybackClickListener
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.alreno.aruler.R
import com.alreno.aruler.help_activities.FullScreenActivity
import com.alreno.aruler.ui.CustomRatioImageView
import com.alreno.aruler.video_recording.PlaybackView
import com.ortiz.touchview.TouchImageView
import repository.DocumentRepository
import settings.AppSettings
import settings.FilePaths
import model.DocumentModel
import model.DocumentModel.DocumentType
import java.io.File
import util.ActivityUtils
import util.EventLogger
import util.PermissionHelper
import actions.ActionCallback
import actions.ActionCallbackSecond
import actions.DeleteClickListener
import actions.PhotoTouchListener
import actions.PlanTouchListener
import actions.SaveOrShareClickListener
import extensions.setGone
import status.StatusEvent

class ShareDocumentActivity : FullScreenActivity() {
    /**
     * Taken from the required "Doc path" extra; onCreate finishes without it, and finishWithResult
     * hands it back unchanged.
     */
    var docPath: String? = null
    var folderPath: String? = null
    var docName: String? = null
    /**
     * Set from the intent when the caller is the main UI, otherwise from the loaded model; it
     * drives view visibility, touch listeners, onPause and the cleanup in onDestroy.
     */
    var archiveDataType: DocumentType? = null
    /**
     * Stays null when opened from "ARulerMainUIActivity", which makes renameDocument skip
     * persisting and makes the video path fall back to the temp file.
     */
    var documentModel: DocumentModel? = null

    var docNameView: TextView? = null
    var image: TouchImageView? = null
    var planImage: ImageView? = null
    var projectNameLayout: RelativeLayout? = null
    var planCardView: View? = null
    var playbackView: PlaybackView? = null
    var shareButton: ImageView? = null
    var deleteButton: ImageView? = null
    var closeButton: ImageView? = null
    var dialogBg: View? = null

    var thumbnail: Bitmap? = null
    var previewBitmap: Bitmap? = null

    /**
     * Buttons are rebuilt only when the event's mTypeId flag is true, so icons and listeners
     * follow the current caller and AppSettings.isShareUnlocked.
     */
    public override fun onStatusChanged(status: StatusEvent) {
        if (status.mTypeId) updateActionButtons()
    }

    /**
     * The label always changes. name.txt in the document directory is written only when a model
     * exists, and plans also have their name replaced in related plans through
     * PermissionHelper.requestThenRun with ActionCallback code 5.
     */
    fun renameDocument(new_name: String?, old_name: String?) {
        docName = new_name
        docNameView!!.text = new_name

        // renaming in manager
        if (documentModel != null) {
            documentModel!!.name = new_name
            // dirPath is joined directly with "name.txt", so it must already end with a path
            // separator.
            FileUtils.writeToFile(documentModel!!.dirPath + "name.txt", new_name)

            if (archiveDataType == DocumentType.PLAN) {
                PermissionHelper
                    .requestThenRun(
                        this,
                        {
                            // renaming in all related plans
                            DocumentRepository.renameInPlans(this, new_name, old_name)
                        },
                        ActionCallback(this, 5)
                    )
            }
        }
    }

    /**
     * Fades the dialog backdrop in over 200 ms; hideDialogBg runs the same animation back to alpha
     * 0.
     */
    fun showDialogBg() {
        dialogBg!!.animate().alpha(1.0f).setDuration(200).start()
    }

    fun hideDialogBg() {
        dialogBg!!.animate().alpha(0.0f).setDuration(200).start()
    }

    /**
     * Besides both paths, the launching intent's "floormeasured" flag is forwarded, defaulting to
     * false.
     */
    fun finishWithResult(result: Int) {
        val data = Intent()
        data.putExtra("Folder path", folderPath)
        data.putExtra("Doc path", docPath)
        data.putExtra("floormeasured", getIntent().getBooleanExtra("floormeasured", false))
        setResult(result, data)
        finish()
    }

    /**
     * The delete slot becomes a save button with SaveOrShareClickListener code 0 for the main-UI
     * caller, otherwise a delete button with DeleteClickListener code 0. Share uses
     * SaveOrShareClickListener code 1 when unlocked and DeleteClickListener code 1 when locked.
     */
    fun updateActionButtons() {
        val del_listener: View.OnClickListener
        if (callerName!!.contentEquals("ARulerMainUIActivity")) {
            deleteButton!!.setImageResource(R.drawable.ic_save)
            del_listener = SaveOrShareClickListener(this, 0)
        } else {
            deleteButton!!.setImageResource(R.drawable.ic_delete)
            del_listener = DeleteClickListener(this, 0)
        }
        deleteButton!!.setOnClickListener(del_listener)


        if (AppSettings.isShareUnlocked) {
            shareButton!!.setImageResource(R.drawable.ic_share_unlocked)
            shareButton!!.setOnClickListener(SaveOrShareClickListener(this, 1))
        } else {
            shareButton!!.setImageResource(R.drawable.ic_share_locked)
            shareButton!!.setOnClickListener(DeleteClickListener(this, 1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logEvent("share_doc_activity_onCreate")

        val extras = getIntent()
        // All validation and model loading happen before setContentView, so an early finish never
        // inflates the layout.
        if (extras == null) {
            Log.e("||||ShareDocumentActivity", "onCreate :: extras is NULL")
            ActivityUtils.showError(this)
            finish()
            return
        }


        docPath = extras.getStringExtra("Doc path")
        if (docPath == null) {
            ActivityUtils.showError(this)
            finish()
            return
        }


        // parse incoming intent
        folderPath = extras.getStringExtra("Folder path")



        // An incomplete model aborts like a missing one, with an error shown and the activity
        // finished.
        if (!callerName!!.contentEquals("ARulerMainUIActivity")) {
            documentModel = DocumentRepository.load(docPath)
            if (documentModel == null || !documentModel!!.isComplete) {
                Log.e(
                    "||||ShareDocumentActivity",
                    "onCreate :: current_data_model == null || !current_data_model.isComplete()"
                )
                ActivityUtils.showError(this)
                finish()
                return
            }
        }

        // set content view
        setContentView(R.layout.activity_share_document)


        // The project name row and bottom menu are hidden, and the plan card stays hidden unless
        // the type is PLAN.
        projectNameLayout = findViewById(R.id.project_name_rl)
        projectNameLayout?.setGone()

        findViewById<LinearLayout>(R.id.bottom_action_menu_ll)?.setGone()

        docNameView = findViewById<TextView>(R.id.doc_name_tv)
        image = findViewById<TouchImageView>(R.id.image_iv)
        planImage = findViewById<ImageView>(R.id.plan_civ)
        planCardView = findViewById<View>(R.id.plan_cardview)
        planCardView?.setGone()
        playbackView = findViewById<PlaybackView>(R.id.playback_view)

        deleteButton = findViewById<ImageView>(R.id.delete_aiv)
        shareButton = findViewById<ImageView>(R.id.share_aiv)
        closeButton = findViewById<ImageView>(R.id.close_aiv)

        dialogBg = findViewById<View>(R.id.dialog_bg)


        // parse incoming data and display
        archiveDataType =
            if (callerName!!.contentEquals("ARulerMainUIActivity")) getIntent().getSerializableExtra("Archive data type") as DocumentType? else documentModel!!.type


        // Generated names use the stored count plus one; for example, planCount 3 gives "Plan
        // (4)". Any other type leaves docName null.
        if (callerName!!.contentEquals("ARulerMainUIActivity")) {
            if (archiveDataType == DocumentType.PLAN) {
                docName = "Plan (" + (AppSettings.planCount + 1) + ')'
            } else if (archiveDataType == DocumentType.PHOTO) {
                docName = "ARuler photo (" + (AppSettings.photoCount + 1) + ')'
            } else if (archiveDataType == DocumentType.VIDEO) {
                docName = "ARuler video (" + (AppSettings.videoCount + 1) + ')'
            }
        } else {
            docName = documentModel!!.name
        }

        docNameView?.text = docName

        updateActionButtons()

        // Plan and photo pass ActionCallback and ActionCallbackSecond in opposite order, with
        // codes 0 and 1; checkThenRun decides which of the two runs.
        if (archiveDataType == DocumentType.PLAN) {
            planCardView?.visibility = View.VISIBLE
            PermissionHelper
                .checkThenRun(
                    this,
                    ActionCallback(this, 0),
                    ActionCallbackSecond(this, 0)
                )
        } else if (archiveDataType == DocumentType.PHOTO) {
            (image?.parent as View).visibility = View.VISIBLE
            PermissionHelper
                .checkThenRun(
                    this,
                    ActionCallbackSecond(this, 1),
                    ActionCallback(this, 1)
                )
        } else if (archiveDataType == DocumentType.VIDEO) {
            (playbackView?.parent as View).visibility = View.VISIBLE

            // Without a model the temp video is played, otherwise "video.mp4" inside the document
            // directory.
            val fncToVideo: String
            if (documentModel == null)
                fncToVideo = FilePaths.tempVideoPath
            else
                fncToVideo = documentModel!!.dirPath + "video.mp4"

            try {
                playbackView?.let {
                    val file = File(fncToVideo)
                    // isPrepared is set before the path so that onDestroy knows to release the
                    // player.
                    it.isPrepared = true
                    it.setFilePath(file.absolutePath)
                }

                playbackView?.let {
                    val hide_view = findViewById<CustomRatioImageView>(R.id.video_hide_iv)

                    val play_btn = findViewById<View>(R.id.play_btn_raiv)

                    // the cover image and the play button stay visible until playback starts
                    it.hideView = hide_view
                    it.playButton = play_btn
                    hide_view.visibility = View.VISIBLE
                    // The cover takes its ratio from the player after setFilePath has been called.
                    it.hideView.setRatio(it.videoRatio)
                    it.playButton.visibility = View.VISIBLE
                    it.playButton.setOnClickListener(PlaybackClickListener(it, 8))
                }
            } catch (e: Exception) {
                // A failure while setting up playback shows an error but leaves the activity open.
                ActivityUtils.showError(this)
                e.printStackTrace()
            }
        }


        // The click listener is registered even though the row was hidden above.
        projectNameLayout!!.setOnClickListener(SaveOrShareClickListener(this, 2))

        closeButton!!.setOnClickListener(DeleteClickListener(this, 2))
        // Plans get a pinch-to-zoom matrix handler and photos a coordinate listener; video gets no
        // touch listener.
        if (archiveDataType == DocumentType.PLAN) {
            val touch_handler = ImageMatrixTouchHandler(planImage!!.context)
            planImage!!.setOnTouchListener(
                PlanTouchListener(
                    touch_handler,
                    this
                )
            )
        } else if (archiveDataType == DocumentType.PHOTO) {
            image!!.setOnTouchCoordinatesListener(PhotoTouchListener(this))
        }
    }

    /**
     * The temp directory is always released. If onCreate finished early, archiveDataType is null
     * and only that release happens.
     */
    public override fun onDestroy() {
        super.onDestroy()

        // release
        EventLogger.release(FilePaths.tempDirPath)

        when (archiveDataType) {
            DocumentType.PLAN -> {
                EventLogger.release(FilePaths.tempImagePath)
            }

            DocumentType.PHOTO -> {
                EventLogger.release(FilePaths.tempImagePath)
            }

            DocumentType.VIDEO -> {
                EventLogger.release(FilePaths.tempFilePath("video aruler"))

                // The player is released only if onCreate marked it prepared.
                if (playbackView!!.isPrepared) {
                    playbackView!!.release()
                }
            }

            else -> {
            }
        }
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes with 66 for the main-UI caller and 67 otherwise, then returns false
        // instead of calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val res =
                if (callerName!!.contentEquals("ARulerMainUIActivity")) 66 else 67

            finishWithResult(res)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Video playback is paused whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()

        if (archiveDataType == DocumentType.VIDEO) {
            playbackView?.pause()
        }
    }

    companion object {
        const val NONE = 0
    }
}

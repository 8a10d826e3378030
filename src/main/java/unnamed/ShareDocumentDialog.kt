/*
 * Keeps one shared dialog that previews a single document (photo, plan or video) and offers save,
 * delete, share, rename and edit actions. show must run first: it stores the caller's arguments,
 * inflates the layout and fills the lateinit view fields, so any method that touches those views
 * fails if called before it. The mode picks which container is made visible and which loader task
 * or player is started. close releases the player, drops the dialog and data model, and reports
 * back through the listener whether the document had a saved path.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.alreno.aruler.R
import com.alreno.aruler.ui.CustomRatioImageView
import com.alreno.aruler.video_recording.PlaybackView
import com.alreno.ui.common.AlrenoImageView
import com.alreno.ui.common.AlrenoLinearLayout
import com.ortiz.touchview.TouchImageView
import java.io.File

internal object ShareDocumentDialog {

    /**
     * Pushes the new name everywhere it is kept: the label, PlanThumbnails in plan mode, and, when
     * a document model is loaded, the model and its name.txt file. Plans also run a rename task on
     * the activity.
     */
    fun setProjectName(v: String) {
        projectName = v
        projectNameTxt.text = v
        if (shareMode == DocumentDataModel.Type.PLAN)
            PlanThumbnails.update(v, planBitmap)
        // currentDataModel is null for a fresh capture, so in that case the name lives only in
        // projectName and the label.
        currentDataModel?.also {
            it.name = v
            // The path is built by plain concatenation, so folderPath must already end with a
            // separator.
            FileUtils.writeText(it.folderPath + "name.txt", v)
            if (shareMode == DocumentDataModel.Type.PLAN)
                (context as? Activity)?.apply {
                    ActivityTasks.run(
                        this,
                        RenamePlanTask(),
                        RenamePlanCallback()
                    )
                }
        }
    }

    @JvmStatic
    fun close() {
        // The active flag is set only in show's video branch, so close releases only a player that
        // was actually wired up.
        if (shareMode == DocumentDataModel.Type.VIDEO && videoView.active)
            videoView.releasePlayer()
        shareDialog?.dismiss()
        // With the dialog reference cleared, isShowing reads false and the next show builds a new
        // dialog.
        shareDialog = null
        currentDataModel = null
        // The result code depends only on savedPath: 0 while it is blank (unsaved) and 67 once a
        // saved path is set.
        if (savedPath.isBlank())
            shareListener?.onShareResult(0, documentPath)
        else
            shareListener?.onShareResult(67, documentPath)
    }

    /**
     * Both fades animate the backdrop's alpha over 200 ms and need show to have set
     * dialogBackgroundView first.
     */
    @JvmStatic
    fun fadeInBackground() { dialogBackgroundView.animate().alpha(1.0f).setDuration(200).start() }
    @JvmStatic
    fun fadeOutBackground() { dialogBackgroundView.animate().alpha(0.0f).setDuration(200).start() }

    @JvmField
    val errorLogger = ErrorLogger()

    lateinit var context: Context
    @JvmField var documentPath: String? = null
    /**
     * A blank value means the document is not saved yet. This picks save or delete in
     * updateActionButtons and picks the result code in close.
     */
    var savedPath: String = ""
    var shareListener: ShareResultListener? = null
    @JvmField
    var shareMode: DocumentDataModel.Type? = null
    var shareDialog: StyledDialog? = null

    @JvmField var projectName: String? = null
    lateinit var projectNameTxt: TextView
    lateinit var projectNameContainerLayout: RelativeLayout

    lateinit var photoTouchImg: TouchImageView
    lateinit var planImg: CustomRatioImageView
    @JvmField
    var planBitmap: Bitmap? = null
    @JvmField
    var previewBitmap: Bitmap? = null

    lateinit var planContainerView: FrameLayout
    lateinit var videoView: PlaybackView
    lateinit var videoPlayBtn: AlrenoImageView

    lateinit var shareBtn: AlrenoImageView
    lateinit var saveDeleteBtn: AlrenoImageView
    lateinit var backBtn: AlrenoImageView

    lateinit var dialogBackgroundView: View

    /**
     * Loaded from storage only for documents that already have a saved path.
     */
    @JvmField
    var currentDataModel: DocumentDataModel? = null

    /**
     * False before the first show and after close, because close sets shareDialog to null.
     */
    @JvmStatic
    val isShowing: Boolean
        get() = shareDialog?.isShowing == true

    /**
     * Each call replaces both buttons' images and click listeners from the current state. Calling
     * it again after savedPath changes therefore swaps save for delete.
     */
    fun updateActionButtons(arCoreInitializer: ArCoreInitializer) {
        if (savedPath.isBlank()) {
            saveDeleteBtn.setImageResource(R.drawable.ic_save)
            saveDeleteBtn.setOnClickListener(SaveButtonListener(arCoreInitializer, 1))
        }
        else {
            saveDeleteBtn.setImageResource(R.drawable.ic_delete)
            saveDeleteBtn.setOnClickListener(
                DeleteClickListener()
            )
        }
        // The global sharing flag decides between the working share action and the locked one.
        if (BuildFlags.SHARING_ALLOWED) {
            shareBtn.setImageResource(R.drawable.ic_share_unlocked)
            shareBtn.setOnClickListener(ShareDialogClickListener())
        }
        else {
            shareBtn.setImageResource(R.drawable.ic_share_locked)
            shareBtn.setOnClickListener(
                LockedShareClickListener()
            )
        }
    }

    /**
     * Does all setup in one pass: it stores the arguments, inflates and checks the layout, builds
     * the dialog, loads the saved model if there is one, fills the views by mode, wires the
     * listeners and only then shows.
     */
    @JvmStatic
    fun show(
        context1: Context,
        doc_path: String?,
        saved_path: String,
        share_mode: DocumentDataModel.Type?,
        share_listener: ShareResultListener?,
        arCoreInitializer: ArCoreInitializer,
        isEditButtonShown: Boolean
    ){
        // These fields are stored before any check, so even an early return below leaves them set
        // from this call.
        context = context1 ; documentPath = doc_path ; shareListener = share_listener
        shareMode = share_mode
        // A fresh capture from the AR screen (the marker) has not been saved yet.
        savedPath = if (saved_path.contentEquals("ARulerMainUIActivity")) "" else saved_path
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_share_document, null)
        // When a lookup below finds no view, it returns through this helper, so nothing after
        // ErrorUtils.fail runs and no dialog is built.
        fun reportMissingView(id: Int) {
            ErrorUtils.fail("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        val bottomMenuBar = ViewFinder.findChildViewById(R.id.bottom_action_menu_ll, view) as AlrenoLinearLayout? ?: return reportMissingView(R.id.bottom_action_menu_ll)
        val buttonEdit = ViewFinder.findChildViewById(R.id.button_edit, view) as AlrenoImageView? ?: return reportMissingView(R.id.button_edit)
        val clearNameImg = ViewFinder.findChildViewById(R.id.clear_name_iv, view) as AlrenoImageView? ?: return reportMissingView(R.id.clear_name_iv)
        val closeImg = ViewFinder.findChildViewById(R.id.close_aiv, view) as AlrenoImageView? ?: return reportMissingView(R.id.close_aiv)
        val cntContainer = ViewFinder.findChildViewById(R.id.content_container, view) as RelativeLayout? ?: return reportMissingView(R.id.content_container)
        val deleteImg = ViewFinder.findChildViewById(R.id.delete_aiv, view) as AlrenoImageView? ?: return reportMissingView(R.id.delete_aiv)
        val dialog_bg: View = ViewFinder.findChildViewById(R.id.dialog_bg, view) ?: return reportMissingView(R.id.dialog_bg)
        val docNameTxt = ViewFinder.findChildViewById(R.id.doc_name_tv, view) as TextView? ?: return reportMissingView(R.id.doc_name_tv)
        val imageIv = ViewFinder.findChildViewById(R.id.image_iv, view) as TouchImageView? ?: return reportMissingView(R.id.image_iv)
        val photoContainer = ViewFinder.findChildViewById(R.id.photo_container, view) as FrameLayout? ?: return reportMissingView(R.id.photo_container)
        val planContainer = ViewFinder.findChildViewById(R.id.plan_container, view) as FrameLayout? ?: return reportMissingView(R.id.plan_container)
        val shareImg = ViewFinder.findChildViewById(R.id.share_aiv, view) as AlrenoImageView? ?: return reportMissingView(R.id.share_aiv)
        val sharePlanImage = ViewFinder.findChildViewById(R.id.share_doc_plan_image, view) as CustomRatioImageView? ?: return reportMissingView(R.id.share_doc_plan_image)
        val sharePlayBtn = ViewFinder.findChildViewById(R.id.share_doc_play_button, view) as AlrenoImageView? ?: return reportMissingView(R.id.share_doc_play_button)
        val shareVideo = ViewFinder.findChildViewById(R.id.share_doc_playback_view, view) as PlaybackView? ?: return reportMissingView(R.id.share_doc_playback_view)
        val shareProjectName = ViewFinder.findChildViewById(R.id.share_doc_project_name, view) as RelativeLayout? ?: return reportMissingView(R.id.share_doc_project_name)
        val shareVideoHide = ViewFinder.findChildViewById(R.id.share_doc_video_hide, view) as CustomRatioImageView? ?: return reportMissingView(R.id.share_doc_video_hide)
        val videoContainer = ViewFinder.findChildViewById(R.id.video_container, view) as FrameLayout? ?: return reportMissingView(R.id.video_container)
        // The inflated root itself is cast, so the layout's root must be a FrameLayout.
        val rootLayout = view as FrameLayout
        // When sharing is locked, arCoreInitializer is attached to the root, with the content
        // container and backdrop ids passed as exclusions.
        if(!BuildFlags.SHARING_ALLOWED){
            val excludedIds: List<Int> = arrayListOf(
                cntContainer.id, dialog_bg.id
            )
            arCoreInitializer.attach(rootLayout, excludedIds)
        }

        // Everything below needs an Activity. With any other context, show only stores state and
        // displays nothing.
        if(context is Activity) {
            shareDialog = StyledDialog(context as Activity, R.style.AlertDialogFlamingo)
            shareDialog!!.setContentView(rootLayout)
            shareDialog!!.setCancelable(false)
            shareDialog!!.setOnKeyListener(DialogKeyListener())

            // A null path stops here before any lateinit view field has been assigned, so
            // view-touching methods still fail after this exit.
            if(documentPath==null){
                shareDialog!!.dismiss() ; return
            }

            // Only documents with a real saved path are loaded. A missing or incomplete model
            // aborts the same way, dismissing a dialog that was never shown.
            if(!saved_path.contentEquals("ARulerMainUIActivity")) {
                currentDataModel = DocumentStorage.load(documentPath!!)
                if (currentDataModel == null || currentDataModel?.isComplete == false) {
                    Log.e(
                        "ShareDocumentDialog",
                        "onCreate :: current_data_model == null || currentDataModel?.isComplete == false"
                    )
                    shareDialog!!.dismiss()
                    return
                }
            }

            // Views are copied into the shared fields only after every early exit, so the other
            // methods can rely on them from here on.
            projectNameContainerLayout = shareProjectName
            ViewSetup.prepare(projectNameContainerLayout)
            ViewSetup.prepare(bottomMenuBar)

            projectNameTxt = docNameTxt
            photoTouchImg = imageIv
            planImg = sharePlanImage
            planContainerView = planContainer
            ViewSetup.prepare(planContainerView)
            videoView = shareVideo
            videoPlayBtn = sharePlayBtn
            saveDeleteBtn = deleteImg
            shareBtn = shareImg
            backBtn = closeImg
            dialogBackgroundView = dialog_bg

            // A fresh capture gets the next value of the matching counter. For example, with the
            // photo count at 4 the name ends in (5), the value saveBitmapContinuation raises the
            // counter to on save. Saved documents use their stored name, and a null from either
            // branch falls back to the fixed default.
            projectName = if (saved_path.contentEquals("ARulerMainUIActivity") && share_mode!=null) {
                when(share_mode){
                    DocumentDataModel.Type.PHOTO  -> "ARuler photo ("+( BuildFlags.AMEASUREMENTS_PHOTO_COUNT+1 ).toString()+")"
                    DocumentDataModel.Type.VIDEO  ->"ARuler video ("+( BuildFlags.AMEASUREMENTS_VIDEO_COUNT+1 ).toString()+")"
                    DocumentDataModel.Type.PLAN   ->"Plan ("+( BuildFlags.AMEASUREMENTS_PLAN_COUNT+1 ).toString()+")"
                }
            }
            else {
                currentDataModel?.name
            } ?: "Default Project Name"
            projectNameTxt.text = projectName

            // Runs after savedPath is set above, so the buttons match this document's saved state.
            updateActionButtons(arCoreInitializer)

            when (share_mode) {
                DocumentDataModel.Type.PHOTO -> {
                    // Only the container that matches the mode is made visible here.
                    photoTouchImg.parent.let{if(it is View) it.visibility = View.VISIBLE}
                    // The edit button can appear only in photo mode, and only when the caller asks
                    // for it.
                    if(isEditButtonShown){ buttonEdit.visibility = View.VISIBLE }
                    // The photo is not loaded here; ShowPhotoTask and its callback do it through
                    // ActivityTasks on the activity.
                    ActivityTasks.run(
                        (context as Activity),
                        ShowPhotoTask(),
                        ShowPhotoCallback()
                    )
                }

                DocumentDataModel.Type.VIDEO -> {
                    videoView.parent.let{if(it is View) it.visibility = View.VISIBLE}
                    // A saved video is read from video.mp4 in its document folder, and a fresh
                    // capture uses the temporary video path.
                    val videoPath = currentDataModel.let { dataModel ->
                        if (dataModel != null) {
                            dataModel.folderPath + "video.mp4"
                        } else {
                            VideoFiles.tempVideoPath()
                        }
                    }
                    // Any exception while wiring the player is only printed, and show carries on
                    // to display the dialog.
                    try {
                        val file = File(videoPath)
                        // Set before the rest of the wiring, so close still releases the player if
                        // a later step throws.
                        videoView.active = true
                        videoView.setFilePath(file.absolutePath)
                        videoView.ratioImageView = shareVideoHide
                        videoView.overlayView = sharePlayBtn
                        videoView.ratioImageView!!.visibility = View.VISIBLE
                        // The cover image takes the player's aspect ratio, and the play overlay
                        // starts playback through PlayClickListener.
                        videoView.ratioImageView!!.setRatio(videoView.aspectRatio)
                        videoView.overlayView!!.visibility = View.VISIBLE
                        videoView.overlayView!!.setOnClickListener(PlayClickListener(videoView))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                DocumentDataModel.Type.PLAN -> {
                    // The plan container is shown directly rather than through a parent, and the
                    // plan image is loaded by ShowPlanTask.
                    planContainerView.visibility = View.VISIBLE
                    ActivityTasks.run(
                        (context as Activity),
                        ShowPlanTask(),
                        ShowPlanCallback()
                    )
                }

                else -> {
                    // Reached only when share_mode is null; the error is logged and nothing is
                    // shown.
                    AnalyticsLogger.logError(null, "unsupported_file_type_error")
                }
            }

            backBtn.setOnClickListener(BackClickListener())
            projectNameContainerLayout.setOnClickListener(
                ProjectNameClickListener(arCoreInitializer, 2)
            )
            // Plans get pinch-zoom through ImageMatrixTouchHandler, while photos use
            // TouchImageView's own coordinate callback. Video gets no touch handler.
            if (shareMode == DocumentDataModel.Type.PLAN) {
                planImg
                    .setOnTouchListener(
                        PlanTouchListener(
                            ImageMatrixTouchHandler(planImg.context),
                            arCoreInitializer
                        )
                    )
            }
            else if(shareMode == DocumentDataModel.Type.PHOTO) {
                photoTouchImg.setOnTouchCoordinatesListener(PhotoTouchCoordinatesListener())
            }
            // The listener is attached in every mode, but the button is visible only in the photo
            // case that enables it.
            buttonEdit.setOnClickListener(
                EditClickListener(
                    share_listener
                )
            )

            // The dialog appears only once every view and listener above is in place.
            shareDialog?.let { DialogUtils.show(it) }
        }
    }

    /**
     * Receives the result code from close, along with the document path the dialog was shown for.
     */
    interface ShareResultListener{
        fun onShareResult(resultCode: Int, documentPath: String?)
    }

}

package unnamed

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View

/**
 * Kind 1: saves the fresh capture into the archive as a new "Doc n" folder of its project (the
 * dialog's documentPath), then the dialog shows the saved document and the button turns into delete.
 */
class SaveButtonListener(
    private val arCoreInitializer: ArCoreInitializer,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? Activity ?: return
        AnalyticsLogger.logEvent(null as String?, "share_dialog_save")
        val task = when (ShareDocumentDialog.shareMode) {
            DocumentDataModel.Type.PLAN -> PlanSaveTask()
            DocumentDataModel.Type.VIDEO -> VideoSaver()
            else -> Runnable {
                val bitmap = BitmapFactory.decodeFile(AppStorage.tempImagePath) ?: return@Runnable
                saveBitmapContinuation(ShareDocumentDialog.documentPath ?: return@Runnable, ShareDocumentDialog.projectName ?: return@Runnable, bitmap)
                    ?.let { ShareDocumentDialog.documentPath = it.folderPath }
            }
        }
        val project = ShareDocumentDialog.documentPath
        ActivityTasks.run(activity, task) {
            val saved = ShareDocumentDialog.documentPath ?: return@run
            if (saved == project) return@run
            ShareDocumentDialog.savedPath = saved
            ShareDocumentDialog.currentDataModel = DocumentStorage.load(saved)
            ShareDocumentDialog.updateActionButtons(arCoreInitializer)
        }
    }
}

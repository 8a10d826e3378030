package unnamed

import android.view.View
import java.io.File

/**
 * Kind 1: saves the shared capture into the archive: its file is copied into a new project folder
 * named after the document, and the button turns into delete.
 */
class SaveButtonListener(
    private val arCoreInitializer: ArCoreInitializer,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val source = ShareDocumentDialog.documentPath ?: return
        val name = ShareDocumentDialog.projectName ?: return
        val folder = File(AppStorage.projectsDir, name)
        folder.mkdirs()
        val target = File(folder, File(source).name)
        File(source).copyTo(target, overwrite = true)
        ShareDocumentDialog.savedPath = folder.absolutePath + "/"
        AnalyticsLogger.logEvent(null as String?, "share_dialog_save")
        ShareDocumentDialog.updateActionButtons(arCoreInitializer)
    }
}

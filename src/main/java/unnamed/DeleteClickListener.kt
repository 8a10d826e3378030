package unnamed

import android.view.View
import java.io.File

/** Deletes the saved document's folder, then closes the share dialog (reported as unsaved). */
class DeleteClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val saved = ShareDocumentDialog.savedPath
        if (saved.isNotBlank()) File(saved).deleteRecursively()
        ShareDocumentDialog.savedPath = ""
        AnalyticsLogger.logEvent(null, "share_dialog_delete")
        ShareDocumentDialog.close()
    }
}

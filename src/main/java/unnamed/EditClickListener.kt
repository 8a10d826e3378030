package unnamed

import android.view.View

/** The edit button: the share dialog closes and its listener is told to edit the document (code 2). */
internal class EditClickListener(private val listener: ShareDocumentDialog.ShareResultListener?) : View.OnClickListener {
    override fun onClick(v: View) {
        val path = ShareDocumentDialog.documentPath
        ShareDocumentDialog.shareDialog?.dismiss()
        listener?.onShareResult(2, path)
    }
}

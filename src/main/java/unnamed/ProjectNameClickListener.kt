package unnamed

import android.view.View
import com.alreno.aruler.R

/** Kind 2: the document's name opens the rename dialog; a new name is shown (and stored for a saved document). */
class ProjectNameClickListener(
    private val arCoreInitializer: ArCoreInitializer,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = DialogUtils.createInputDialog(
            v.context, R.string.rename, ShareDocumentDialog.projectName ?: "", null,
            RenameListener { name -> ShareDocumentDialog.setProjectName(name) },
            Action2 { },
        )
        DialogUtils.showAnimated(dialog)
    }
}

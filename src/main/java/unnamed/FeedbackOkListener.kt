package unnamed

import android.app.Dialog
import android.view.View

/** The feedback layout's OK: the dialog closes, then the after action runs. */
class FeedbackOkListener(private val after: ActionCallback?, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        after?.onAction()
    }
}

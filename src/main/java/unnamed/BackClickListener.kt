package unnamed

import android.view.View

/** The share dialog's back button closes it. */
class BackClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ShareDocumentDialog.close()
    }
}

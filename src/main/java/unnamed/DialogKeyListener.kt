package unnamed

import android.content.DialogInterface
import android.view.KeyEvent

/** The back key closes the share dialog (once, on release). */
class DialogKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) ShareDocumentDialog.close()
        return true
    }
}

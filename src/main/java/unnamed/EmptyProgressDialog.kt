/*
 * ProgressDialog subclass built with a null context, plus a zero defaultId.
 */
package unnamed

import android.app.ProgressDialog

class EmptyProgressDialog protected constructor() : ProgressDialog(null) {
    companion object {
        @JvmField
        val defaultId = 0
    }
}

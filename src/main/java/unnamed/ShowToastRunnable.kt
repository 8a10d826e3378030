/*
 * Wraps a short toast of a string resource id in a Runnable, so it shows when run.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/** Shows a short message. */
class ShowToastRunnable(private val context: Context, private val message: Int) : Runnable {
    override fun run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

/*
 * Returns the current process name from Application.getProcessName, available from API level 28.
 */
package unnamed

import android.app.Application

internal object ProcessNameHolder {
    fun getProcessName(): String {
        return Application.getProcessName()
    }
}

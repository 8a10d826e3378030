package unnamed

import android.app.Activity
import android.graphics.Rect

/**
 * Supplies a window Rect for an activity; TAG holds the interface's simple class name.
 */
interface SafeAreaProvider {
    fun getWindowRect(activity: Activity): Rect

    companion object {
        val TAG = SafeAreaProvider::class.java.simpleName
    }
}

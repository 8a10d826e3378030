package unnamed

import android.util.Log
import javax.inject.Inject

/** Logs the memory in use when a screen shows. */
class MemoryLogger @Inject constructor() {
    fun logEvent(tag: String) = log(tag)

    fun log(tag: String) {
        val runtime = Runtime.getRuntime()
        Log.d("MemoryLogger", "$tag: ${(runtime.totalMemory() - runtime.freeMemory()) / 1024} KB used")
    }
}

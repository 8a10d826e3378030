package unnamed

import android.app.Activity

/** Runs task off the main thread, then callback on the activity's main thread. */
object ActivityTasks {
    @JvmStatic
    fun run(activity: Activity, task: Runnable, callback: Runnable) {
        Thread {
            task.run()
            activity.runOnUiThread(callback)
        }.start()
    }
}

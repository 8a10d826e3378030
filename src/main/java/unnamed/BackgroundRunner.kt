package unnamed

import android.app.Activity
import android.util.Log
import java.util.concurrent.Executors

/**
 * Runs a task off the main thread, then its result and the callback on the main thread. One thread
 * runs the tasks one after another, so two restores of the same folders never overlap.
 */
class BackgroundRunner(private val taskId: Int) {
    fun run(activity: Activity, callback: LoadCompleteListener, task: BackgroundTask) {
        executor.execute {
            val result = try {
                task.run()
            } catch (e: Exception) {
                Log.e("BackgroundRunner", "task $taskId failed", e)
                Runnable {}
            }
            activity.runOnUiThread {
                result.run()
                callback.onComplete()
            }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}

package unnamed

import android.app.Activity
import java.util.Collections
import java.util.concurrent.Executors

/** Runs a task off the main thread, then its result and the callback on the main thread; a task whose id is still running is not started again. */
class BackgroundRunner(private val taskId: Int) {
    fun run(activity: Activity, callback: LoadCompleteListener, task: BackgroundTask) {
        if (!running.add(taskId)) return
        executor.execute {
            val result = try { task.run() } catch (e: Exception) { e.printStackTrace(); Runnable {} }
            activity.runOnUiThread {
                running.remove(taskId)
                result.run()
                callback.onComplete()
            }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
        private val running = Collections.synchronizedSet(HashSet<Int>())
    }
}

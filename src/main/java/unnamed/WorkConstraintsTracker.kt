/*
 * Launches ConstraintsListenContinuation for a work item in a new scope on the given context, as a
 * child of a fresh job that is returned to the caller.
 */
package unnamed

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Launches constraint tracking for a work item in a scope with its own job.
 */
object WorkConstraintsTracker {

    // Log tag
    @JvmField
    val TAG = LogTags.create("WorkConstraintsTracker")

    @JvmStatic
    fun startTracking(
        workSpec: TrackedWork,
        listener: ConstraintsListener?,
        dispatcherCoroutineContext: CoroutineContext,
        callback: ActionEventCallback
    ): CompletableJob {
        // Cancelling the returned job cancels the launched coroutine, which runs as its child.
        val job = Job()

        CoroutineScope(
            dispatcherCoroutineContext.plus(job)
        ).launch(
            block = ConstraintsListenContinuation(
                workSpec,
                listener,
                callback,
                null
            )
        )

        return job
    }
}

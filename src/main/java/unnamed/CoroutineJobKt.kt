/*
 * Helpers that look up the CoroutineJob stored in an ElementContext under CoroutineJob.Key and act
 * on it. When the context has no job, cancelJob does nothing, ensureActive passes and
 * isActiveInContext returns true.
 */
package unnamed

import java.util.concurrent.CancellationException

fun createJob(): DefaultJob = DefaultJob(null)

fun cancelJob(context: ElementContext, cause: CancellationException?) {
    val job = context.get(CoroutineJob.Key)
    if (job != null) {
        job.cancel(cause)
    }
}

suspend fun cancelAndJoin(job: CoroutineJob) {
    job.cancel(null)
    job.join()
}

fun ensureActive(context: ElementContext) {
    val job = context.get(CoroutineJob.Key)
    if (job != null && !job.isActive) {
        throw job.cancellationException()
    }
}

fun getJob(context: ElementContext): CoroutineJob? {
    val job = context.get(CoroutineJob.Key)
    if (job != null) {
        return job
    }
    // A missing job is reported through Failures.illegalState. Null is returned only if that call
    // comes back.
    Failures.illegalState(context, "Current context doesn't contain Job in it: ")
    return null
}

fun invokeOnCompletion(
    job: CoroutineJob,
    node: CompletionNode,
): CompletionHandle {
    // A BaseJob gets the node attached directly. Any other job gets it wrapped in a
    // NodeCompletionHandler.
    return if (job is BaseJob) {
        job.attachNode(true, node)
    } else {
        job.invokeOnCompletion(
            node.runsOnCancelling(),
            true,
            NodeCompletionHandler(node)
        )
    }
}

fun isActiveInContext(context: ElementContext): Boolean {
    val job = context.get(CoroutineJob.Key)
    return job?.isActive ?: true
}

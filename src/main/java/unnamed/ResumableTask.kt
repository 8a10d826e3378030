/*
 * Base for a dispatched task that resumes a continuation. run takes the subclass's stored state,
 * installs the continuation's thread-context elements, resumes with a cancellation, an exception
 * or a success value, and then restores the thread context. Subclasses supply the delegate and the
 * state, and may override the cancellation hook and result mapping. Failures inside this machinery
 * are wrapped and passed to IllegalStateUtil.resumeWithException with the delegate's context.
 */
package unnamed

import java.util.concurrent.CancellationException

internal abstract class ResumableTask<in T>(
    @JvmField public var resumeMode: Int
) : DispatchRunnable7() {

    public open fun onCancellation(cause: CancellationException?) {}

    internal abstract fun getDelegate(): Continuation2<T>

    @Suppress("UNCHECKED_CAST")
    public open fun <T> getSuccessfulResult(state: Any?): T = state as T
    /**
     * Only WrappedState values count as failures; any other state, null included, is treated as a
     * success.
     */
    internal open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? WrappedState)?.cause



    internal abstract fun takeState(): Any?

    public fun handleFatalException(exception: Throwable) {
        val wrappedException =WrappedError(
            "Fatal exception in coroutines machinery for $this. " +
                    "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            exception
        )
        IllegalStateUtil.resumeWithException(getDelegate().context, wrappedException)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun run() {
        try {
            // The cast is unchecked; a delegate of another type throws inside the try and ends in
            // handleFatalException.
            val delegate = getDelegate() as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val countOrElement = delegate.value
            val context = continuation.context
            val oldValue = updateThreadContext(context, countOrElement)
            // A completion to fix up is looked up only when the context actually had thread
            // elements installed.
            val undispatchedCompletion =
                if (oldValue !== noThreadElements) updateUndispatchedCompletion(continuation, context, oldValue) else null
            try {
                val continuationContext = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val exception = getExceptionalResult(state)
                // Job for cancellation check, only looked up in cancellable modes
                val job = if (exception == null && (resumeMode == 1 || resumeMode == 2)) continuationContext[Job.Key] else null

                /*
                 * An exception the continuation was resumed with dominates cancellation,
                 * since the job is only looked up when there is no exception.
                 */
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancellation(cause)
                    continuation.resumeWith(createFailure(cause))
                } else if (exception != null) {
                    continuation.resumeWith(Outcome.Failure(exception))
                } else {
                    continuation.resumeWith(getSuccessfulResult<Any?>(state))
                }
            } finally {
                // The context is restored unless an undispatched completion exists and
                // clearThreadContext returns false.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } catch (e: FatalFailure) {
            // A FatalFailure is reported by its cause directly, without the extra WrappedError
            // layer.
            IllegalStateUtil.resumeWithException(getDelegate().context, e.cause)
        } catch (e: Throwable) {
            handleFatalException(e)
        }
    }
}

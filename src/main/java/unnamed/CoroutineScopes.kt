/*
 * Creates and works on TaskScope values through the TaskJob in a scope's coroutineContext.
 * Factories wrap a context in a ContextTaskScope, and extensions cancel, check or extend it.
 * coroutineScope runs a block in a ScopedTaskCoroutine built on the caller's continuation and
 * context.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Adds a job when the context has none, so the scope can always be cancelled.
fun CoroutineScope(context: CoroutineContext): ContextTaskScope =
    ContextTaskScope(
        if (context[TaskJob] != null) context else context + newTaskJob()
    )

/**
 * A supervisor job is always present here, so cancel never finds this scope without a job.
 */
fun MainScope(): ContextTaskScope =
    ContextTaskScope(newSupervisorTaskJob() + TaskDispatchers.Main)

fun TaskScope.cancel(cause: CancellationException?) {
    val job = coroutineContext[TaskJob]
    // Throws IllegalStateException when the context holds no TaskJob.
    checkNotNull(job) {
        "Scope cannot be cancelled because it does not have a job: $this"
    }
    job.cancel(cause)
}

suspend fun <R> coroutineScope(block: suspend TaskScope.() -> R): R =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        val coroutine = ScopedTaskCoroutine(continuation, continuation.context)
        // The lambda yields either the block's result or the suspension marker, as
        // suspendCoroutineUninterceptedOrReturn requires.
        startUndispatchedOrReturn(coroutine, true, coroutine, block)
    }

fun TaskScope.ensureActive() {
    coroutineContext.ensureJobActive()
}

fun TaskScope.isActive(): Boolean {
    // A scope without a job reports true.
    return coroutineContext[TaskJob]?.isActive ?: true
}

infix operator fun TaskScope.plus(context: CoroutineContext): ContextTaskScope =
    ContextTaskScope(coroutineContext + context)

package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Runs [block] in a new coroutine while the lifecycle is at least in [state] and cancels
 * it when the lifecycle falls below [state].
 *
 * @param state must not be [Lifecycle.State.INITIALIZED].
 * @param block The block to run while the lifecycle is at least in `state`.
 */
suspend fun Lifecycle.repeatOnLifecycle(
    state: Lifecycle.State,
    block: suspend CoroutineScope.() -> Unit,
) {
    // INITIALIZED is rejected
    if (state === Lifecycle.State.INITIALIZED) {
        ex0.c(
            "repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state."
        )
        return
    }
    // A destroyed lifecycle never rises again, so the block is never started.
    if (currentState === Lifecycle.State.DESTROYED) {
        return
    }
    coroutineScope {
        var job: Job? = null
        val observer = LifecycleEventObserver { _, _ ->
            if (currentState.isAtLeast(state)) {
                // The null check stops repeated events at or above the state from launching a
                // second copy.
                if (job == null) job = launch(block = block)
            } else {
                job?.cancel()
                // Clearing the job lets the next rise to the state launch a fresh one.
                job = null
            }
        }
        // Adding an observer replays events up to the current state, so the block can start right
        // away.
        addObserver(observer)
        try {
            // This suspends until the caller is cancelled, and then the observer is removed.
            awaitCancellation()
        } finally {
            removeObserver(observer)
        }
    }
}

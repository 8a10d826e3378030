/*
 * Keeps a coroutine job for a shared action. A StartBlock job is launched at construction.
 * Releasing a Lease decrements refCount under lock and relaunches StartBlock when the count
 * reaches zero and the handle is not closed. cancel closes the handle, cancels the current job and
 * launches StopBlock.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SharedJobHandle(val scope: CoroutineScope, val action: SharedAction) {
    val lock = Any()
    var refCount = 0
    var job: Job? = null
    var closed: Boolean = false

    inner class Lease : ReleasableResource {
        val refCounter = AtomicFlags.create(false)
        override fun isReleased(): Boolean = refCounter.get()
        override fun release(): Boolean {
            // The count is decremented only when trySet succeeds; otherwise release returns false
            // without touching it.
            if (refCounter.trySet()) {
                synchronized(lock) {
                    refCount--
                    if (refCount == 0 && !closed) {
                        job = scope.launch(block = StartBlock(this@SharedJobHandle, null))
                    }
                }
                return true
            }
            return false
        }
    }

    init {
        synchronized(lock) {
            job = scope.launch(block = StartBlock(this, null))
        }
    }

    fun cancel() {
        synchronized(lock) {
            if (closed) return
            closed = true
            job?.cancel()
            job = null
        }
        // StopBlock is launched outside the lock, and only on the first cancel, since later calls
        // return early.
        scope.launch(block = StopBlock(this, null))
    }
}

/*
 * Schedules asynchronous calls. Calls wait in readyAsyncCalls and are moved to runningAsyncCalls
 * under the dispatcher's lock, capped at 64 running in total and at 5 per call counter b_3. They
 * are then submitted to a lazily created thread pool outside the lock. Every finish path removes
 * the call and runs promotion again, so freed slots are refilled.
 */
package unnamed

import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CallDispatcher {
    var executor: ThreadPoolExecutor? = null
    val readyAsyncCalls = ArrayDeque<uu7.a>()
    val runningAsyncCalls = ArrayDeque<uu7.a>()
    val runningSyncCalls = ArrayDeque<uu7>()

    @Synchronized fun executorService(): ExecutorService {
        if (executor == null) {
            // Core size 0 with a SynchronousQueue means each task goes straight to an idle or new
            // thread, and idle threads are reclaimed after 60 seconds; concurrency is bounded only
            // by the caps in promoteAndExecute.
            executor = ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
                TimeUnit.SECONDS, SynchronousQueue<Runnable>(), fka(jka.f + " Dispatcher", false))
        }
        return executor!!
    }

    fun <T> finishCall(calls: ArrayDeque<T>, call: T) {
        synchronized(this) {
            // Removing a call that is not in the deque means it was finished twice or never
            // started, so this fails loudly.
            if (!calls.remove(call)) throw AssertionError("Call wasn't in-flight!")
        }
        // Runs outside the lock so that executor submission never happens while the dispatcher is
        // held.
        promoteAndExecute()
    }

    fun finishAsyncCall(call: uu7.a) {
        // The counter drops before removal, so the promotion that follows already sees the freed
        // per-counter slot.
        call.b_3.decrementAndGet()
        finishCall(runningAsyncCalls, call)
    }

    fun promoteAndExecute() {
        val executableCalls = ArrayList<uu7.a>()

        synchronized(this) {
            val i = readyAsyncCalls.iterator()
            while (i.hasNext()) {
                val asyncCall = i.next()
                // Reaching the global cap stops the scan, because no later call could start
                // either.
                if (runningAsyncCalls.size >= 64) break // Max capacity.
                // A call whose counter is already at 5 is skipped but kept queued, so later calls
                // with lower counts can still start; for example, with counts 5 and 2 queued, only
                // the second is promoted.
                if (asyncCall.b_3.get() >= 5) continue

                i.remove()
                asyncCall.b_3.incrementAndGet()
                executableCalls.add(asyncCall)
                runningAsyncCalls.add(asyncCall)
            }
        }

        for (i in executableCalls.indices) {
            val asyncCall = executableCalls[i]
            val executorService = executorService()
            val call = asyncCall.`this$0`
            var success = false
            try {
                executorService.execute(asyncCall)
                success = true
            } catch (e: RejectedExecutionException) {
                val ioException = InterruptedIOException("executor rejected")
                ioException.initCause(e)
                call.g(ioException)
                asyncCall.a.onFailure(call, ioException)
            } finally {
                // A rejected submission still gives back its running slot and counter, which also
                // triggers another promotion pass.
                if (!success) {
                    call.a.a.finishAsyncCall(asyncCall)
                }
            }
        }
    }
}

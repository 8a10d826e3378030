/*
 * Runs submitted tasks one at a time on a delegate executor, in submission order. Each task is
 * wrapped so that finishing, even by throwing, starts the next one. active holds the wrapper now
 * running.
 */
package unnamed

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(
    @JvmField val delegate: Executor
) : Executor {
    @JvmField
    val lock = Any()
    @JvmField
    val tasks = ArrayDeque<Runnable>()
    @JvmField
    var active: Runnable? = null

    fun scheduleNext() {
        synchronized(lock) {
            tasks.poll().also { r: Runnable? ->
                active = r
            }?.let { r: Runnable ->
                delegate.execute(r)
            }
        }
    }

    override fun execute(r: Runnable) {
        synchronized(lock) {
            tasks.offer(
                Runnable {
                    try {
                        r.run()
                    } finally {
                        scheduleNext()
                    }
                }
            )
            // Starts directly only when idle. Otherwise the running wrapper's finally block picks
            // up this task.
            if (active == null) {
                scheduleNext()
            }
        }
    }
}

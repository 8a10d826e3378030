/*
 * Releases one resource according to its runtime type. An AutoCloseable is closed, an
 * ExecutorService is shut down and waited for, and a TypedArray is recycled. Null is ignored, and
 * any other type is reported as unsupported.
 */
package unnamed

import android.content.res.TypedArray
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

/**
 * Closes or releases resources of the commonly used types.
 */
class ResourceCloser : ResourceHandler {

    private val Any.shutdownAllAndAwaitTermination: Boolean
        get() {
            // Returns false without acting for non-executors, for the shared common ForkJoinPool
            // and for executors that have already terminated. Otherwise it shuts the executor down
            // and waits in one-day steps until termination. The first interrupt escalates to
            // shutdownNow and later ones only continue the wait. The thread's interrupt flag is
            // restored once waiting ends.
            if (this !is ExecutorService) return false
            if (this === ForkJoinPool.commonPool()) return false
            var terminated = isTerminated
            if (terminated) return false
            this.shutdown()
            var interrupted = false
            while (!terminated) {
                try {
                    terminated = this.awaitTermination(1, TimeUnit.DAYS)
                } catch (e: InterruptedException) {
                    if (!interrupted) {
                        this.shutdownNow()
                        interrupted = true
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
            return true
        }

    override fun closeResource(resource: Any?) {
        when (resource) {
            null -> {}
            is AutoCloseable -> resource.close()
            is ExecutorService -> resource.shutdownAllAndAwaitTermination
            is TypedArray -> resource.recycle()
            else -> CloseErrors.unsupported()
        }
    }

    companion object {
        @JvmField
        val instance = ResourceCloser()
    }
}

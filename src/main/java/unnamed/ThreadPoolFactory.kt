package unnamed

import java.util.concurrent.Executors

/**
 * Creates a new cached thread pool on each invocation, typed as Any.
 */
internal object ThreadPoolFactory : () -> Any {
    override fun invoke(): Any {
        return Executors.newCachedThreadPool()
    }
}

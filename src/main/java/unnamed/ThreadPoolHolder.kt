package unnamed

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loading this object registers ThreadPoolFactory with ExecutorRegistry once. The initialized flag
 * starts false.
 */
internal object ThreadPoolHolder {
    init {
        ThreadPoolHolder::class.java.toString()
        ExecutorRegistry.register(ThreadPoolFactory)
    }

    val initialized = AtomicBoolean(false)
}

/*
 * Shared thread helpers: fixed priority values, the default thread factory, and builders for a
 * scheduled pool and a ThreadNameFactory seeded with y60.b(0).
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory

@JvmField
val priorities = intArrayOf(19, 16, 13, 10, 0, -2, -4, -5, -6, -8)

@JvmField
val threadFactory: ThreadFactory = Executors.defaultThreadFactory()

fun newScheduledPool(

    factory: hm, workers: Int

): ScheduledExecutorService? {

    // A count of zero or less returns null after the message goes to hx0.c.
    if (workers > 0) {

        return Executors.newScheduledThreadPool(workers, factory)

    }

    hx0.c("Threads ($workers) must be > 0")

    return null

}

fun newNamedThreadPool(

    factory: ThreadFactory, name: String

): ThreadNameFactory {

    return ThreadNameFactory(factory, name, y60.b(0))

}

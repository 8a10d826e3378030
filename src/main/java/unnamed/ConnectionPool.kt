/*
 * Keeps connections in a concurrent queue and hands the first one that passes its checks to an
 * owner while holding that connection's lock. It also drops owner references that were collected
 * without a release, logging each one as a leak. A cleanup queue and a task bound to this pool are
 * created at construction.
 */
package unnamed

import java.lang.ref.Reference
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

class ConnectionPool(taskScheduler: TaskScheduler) {
    // Five minutes in nanoseconds.
    @JvmField
    val keepAliveDurationNs: Long = 300000000000L

    @JvmField
    val cleanupQueue: ScheduledQueue = taskScheduler.newQueue()

    @JvmField
    val cleanupTask: PoolCleanupTask = PoolCleanupTask(this, "${HttpUtil.clientName} ConnectionPool")

    @JvmField
    val connections: ConcurrentLinkedQueue<Connection> = ConcurrentLinkedQueue<Connection>()

    fun tryAcquire(
        address: Address,
        owner: ConnectionOwner,
        requests: ArrayList<*>?,
        pinnedOnly: Boolean
    ): Boolean {

        // Returns true at the first connection handed to owner, and false if none qualifies or the
        // queue is empty; pinnedOnly skips connections whose g is null.
        for (connection in connections) {
            synchronized(connection) {
                if (pinnedOnly && connection.g == null) return@synchronized
                if (!connection.h(address, requests)) return@synchronized
                owner.acquire(connection)
                return true
            }
        }
        return false
    }

    fun pruneLeakedConnections(connection: Connection, now: Long): Int {
        val references = connection.p

        var i = 0

        // i moves only past live references, since removeAt shifts the next one into slot i:
        // [live, dead, live] logs one leak and returns 2.
        while (i < references.size) {
            val reference = references[i] as Reference<*>

            if (reference.get() != null) {
                i++
                continue
            }

            // The owner was collected without releasing this connection.
            reference as ConnectionOwner.Ref
            val message = "A connection to ${connection.b_3.a.h} was leaked. Did you forget to close a response body?"
            PlatformLogger.instance.logLeak(reference.trace, message)

            references.removeAt(i)
            connection.j = true

            // If this was the last allocation, the connection is eligible for immediate eviction.
            if (references.isEmpty()) {
                connection.q = now - keepAliveDurationNs
                return 0
            }
        }

        return references.size
    }
}

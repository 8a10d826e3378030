/*
 * Merges a partial settings table into the connection's peer settings and swaps in the result. It
 * queues a PeerSettingsTask and passes the result to writer.sendSettings, holding the writer lock
 * and then the connection lock. After both locks are released, each open stream's write limit
 * shifts by the window size change, under that stream's own monitor.
 */
package unnamed

import java.io.IOException

internal class ApplySettingsTask(
    name: String,
    private val peerSettingsHolder: Connection.Reader,
    private val settings: SettingsTable
) :
    NamedTask(name, true) {
    override fun runOnce(): Long {
        val thiz = peerSettingsHolder.outer
        val newSettings = ValueRef<SettingsTable>()
        var changedSettings: Array<Stream>? = null
        var delta: Long = 0
        synchronized(thiz.writer) {
            synchronized(thiz) {
                val previous = thiz.peerSettings
                val merged = SettingsTable()
                // Previous values are copied first and incoming ones overwrite them: previous bits
                // 1 and 4 plus incoming bit 4 yield bit 1 from previous and bit 4 from incoming.
                for (i in 0..9) {
                    if (((1 shl i) and previous.set) != 0) {
                        merged.put(i, previous.values[i])
                    }
                }
                for (i in 0..9) {
                    if (((1 shl i) and settings.set) != 0) {
                        merged.put(i, settings.values[i])
                    }
                }
                newSettings.value = merged
                // A window going from 100 to 150 gives delta 50, added to every stream's limit;
                // only a positive delta wakes waiting threads.
                delta = merged.windowSize()
                    .toLong() - previous.windowSize()
                if (delta != 0L && !thiz.streams.isEmpty()) {
                    changedSettings = thiz.streams.values.toTypedArray()
                }
                thiz.peerSettings = newSettings.value!!
                thiz.queue.schedule(
                    PeerSettingsTask("${thiz.name} onSettings", thiz, newSettings),
                    0L
                )
            }

            try {
                thiz.writer.sendSettings(newSettings.value!!)
            } catch (e: IOException) {
                thiz.failConnection(2, 2, e)
            }
        }

        changedSettings?.forEach {
            synchronized(it) {
                it.writeLimit += delta
                if (delta > 0) {
                    it.notifyAll()
                }
            }
        }
        return -1L
    }
}

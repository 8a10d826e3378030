/*
 * A channel producer that watches a file through a shared observer for each directory. Under
 * MulticastFileObserver.lock, it gets or creates the observer for the canonical parent path and
 * adds a listener. It starts watching only for the first listener.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class MulticastObserveCoroutine(
    private val file: File,
) {
    suspend operator fun invoke(channel: ProducerScope<Unit>) {
        val listener = FileChangeListener(file, channel)
        val parentPath = file.parentFile.canonicalFile.path

        synchronized(MulticastFileObserver.lock) {
            val fileObserver = MulticastFileObserver.observers.getOrPut(parentPath) {
                MulticastFileObserver(parentPath)
            }
            fileObserver.listeners += listener
            if (fileObserver.listeners.size == 1) {
                fileObserver.startWatching()
            }
        }

        val registration = FileObserverRegistration(parentPath, listener)
        // Emits once right away, before any change. It then suspends until the channel closes, and
        // UnregisterAction removes the registration.
        channel.send(Unit)

        channel.awaitClose(UnregisterAction(registration))
    }
}

/*
 * Signals the producer with Unit when the reported name equals the watched file's name. Other
 * names, and null, are ignored.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

class FileChangeListener(
    val file: File,
    val continuation: ProducerScope<Unit>,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        if (p1 as String? == file.name) {
            continuation.trySendBlocking(Unit)
        }
    }
}

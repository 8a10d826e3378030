/*
 * A closable source that suspends to read a value at a position.
 */
package unnamed

interface FrameReader : AutoCloseable {

    suspend fun readAt(position: Long): Any
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okio.Buffer
import okio.SegmentPool
import okio.Source
import unnamed.Timeout
import java.io.IOException
import java.io.InputStream

private open class InputStreamSource(
    private val input: InputStream,
    private val timeout: Timeout
) : Source {

    override fun read(sink: Buffer, byteCount: Long): Long {
        if (byteCount == 0L) return 0L
        try {
            timeout.throwIfReached()

            // writableSegment(1) guarantees the tail has at least one free byte.
            val tail = sink.writableSegment(1)
            // 8192 is the segment size, so this is at most the tail's free space, and never more than
            // byteCount. For example, a limit of 3000 lets up to 5192 bytes be read.
            val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong())
            val bytesRead = input.read(tail.data, tail.limit, maxToCopy.toInt())
            if (bytesRead == -1) {
                // At end of stream, a tail that received no data is popped and recycled rather
                // than left empty in the buffer.
                if (tail.pos == tail.limit) {
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                return -1L
            } else {
                // limit and size move together so the buffer's size matches its segments.
                tail.limit += bytesRead
                sink.size += bytesRead
                return bytesRead.toLong()
            }
        } catch (e: AssertionError) {
            // An AssertionError from a failed getsockname call is reported as an IOException
            if (e.cause != null && e.message?.contains("getsockname failed") == true) {
                throw IOException(e)
            }
            throw e
        }
    }

    override fun close() = input.close()

    override fun timeout(): Timeout = timeout

    override fun toString() = "source($input)"
}

/*
 * Bucket is chosen by masking the current thread id; a pushes a segment onto that bucket's chain,
 * b pops one or allocates a new gl8.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Per-thread-bucket pool of reusable segments. */
object kl8 {
    @JvmField
    val a = gl8(ByteArray(0), 0, 0, false)

    /**
     * highestOneBit makes the count a power of two, so masking with b - 1 gives a valid index; 4
     * processors give highestOneBit(7) = 4.
     */
    @JvmField
    val b = Integer.highestOneBit((Runtime.getRuntime().availableProcessors()) * 2 - 1)

    @JvmField
    val c: Array<AtomicReference<gl8?>> = Array(b) {
        AtomicReference<gl8?>()
    }

    @JvmStatic
    fun a(buffer: gl8) {
        require(buffer.f == null && buffer.g == null)
        if (buffer.d) return
        val hostIndex = (Thread.currentThread().id and (b - 1L)).toInt()
        // The sentinel a holds the bucket during the edit; a caller finding it returns here, or
        // allocates in b.
        val head = c[hostIndex].getAndSet(a)
        if (head === a) return // just do nothing if buffers are exhausted
        val firstLimit = head?.c ?: 0
        // Each head's c is the chain total, 8192 per segment, so a bucket keeps at most eight
        // segments; extras are dropped.
        if (firstLimit >= 65536) {
            c[hostIndex].set(head)
            return
        }

        buffer.f = head
        buffer.b = 0
        buffer.c = firstLimit + 8192
        c[hostIndex].set(buffer)
    }

    @JvmStatic
    fun b(): gl8 {
        val hostIndex = (Thread.currentThread().id and (b - 1L)).toInt()
        val head = c[hostIndex].getAndSet(a)
        if (head === a) return gl8() // just allocate new buffer if exhausted
        if (head === null) {
            c[hostIndex].set(null)
            return gl8()
        }

        c[hostIndex].set(head.f)
        head.f = null
        head.c = 0
        return head
    }
}

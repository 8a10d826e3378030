/*
 * A volatile reference updated through a field updater on b. When policy is not Default, every
 * write also calls toString on the values involved and discards the result. An exception from
 * toString propagates after the write has happened.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal class TracedRef<T>(value: T, val policy: ReferencePolicy) {
    /**
     * AtomicReferenceFieldUpdater needs a real volatile Java field named b, so newUpdater fails at
     * class load without these annotations or after a rename.
     */
    @JvmField
    @Volatile
    var b = value

    fun set(value: T) {
        this.b = value
        if (policy !== ReferencePolicy.Default) {
            value.toString()
        }
    }

    fun compareAndSet(expected: T, new: T): Boolean {
        // The comparison uses reference identity, not equals.
        val success = updater.compareAndSet(this, expected, new)

        if (success) {
            if (policy !== ReferencePolicy.Default) {
                expected.toString()
                new.toString()
            }
        }

        return success
    }

    override fun toString(): String {
        return this.b.toString()
    }

    fun getAndSet(v: T): T {
        @Suppress("UNCHECKED_CAST")
        val value = updater.getAndSet(this, v) as T
        if (policy !== ReferencePolicy.Default) {
            v.toString()
            value.toString()
        }

        return value
    }

    companion object {
        private val updater = AtomicReferenceFieldUpdater.newUpdater(
            TracedRef::class.java,
            Any::class.java,
            "b",
        )
    }
}

/*
 * Deferred removal callback. When shouldRemove is true, invoking it deletes key from the owner's
 * registry entries; when it is false, invoking it does nothing.
 */
package unnamed

class RemoveEntryAction: () -> Unit {
    @JvmField
    val shouldRemove: Boolean
    @JvmField
    val owner: EntryStore
    @JvmField
    val key: String

    constructor(shouldRemove: Boolean, owner: EntryStore, key: String) {
        this.shouldRemove = shouldRemove
        this.owner = owner
        this.key = key
    }

    override fun invoke(): Unit {
        if (shouldRemove) {
            val registry = owner.registry
            // Holds registry.lock so this removal cannot interleave with other code synchronized
            // on the same lock.
            synchronized(registry.lock) {
                registry.entries.remove(key)
            }
        }
    }
}

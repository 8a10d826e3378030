package unnamed

internal abstract class BoundedCache<E, T : CacheEntry> {
    init {
        // loads the shared default store before the entry store is created
        EntryDefaults.empty
    }

    val entries = EntryStore<T>()
    /**
     * Starts at 300 and is mutable, so each cache can set its own limit.
     */
    var maxSize: Int = 300
}

package unnamed

/** The app's data store, held by AppData and handed to every screen. */
class DataStore {
    /** Re-reads what a purchase changes; the store holds nothing of that here. */
    fun refresh() = Unit
}

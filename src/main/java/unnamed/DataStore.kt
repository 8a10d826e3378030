package unnamed

/** The app's data store, held by AppData and handed to every screen. */
class DataStore

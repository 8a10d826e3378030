package unnamed

/** The app's ad module, held by AppData and handed to every screen. */
class ArCoreInitializer

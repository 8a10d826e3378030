package unnamed

/** The app's ad module, held by AppData and handed to every screen. */
class ArCoreInitializer {
    /** What the AR view shows besides the measurements. */
    @JvmField
    val display = DisplayOptions()
}

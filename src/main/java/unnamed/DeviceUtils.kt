package unnamed

/** Device checks for the AR tools. */
object DeviceUtils {
    /** Restricted devices keep only DOT and ANGLE free; no device is on such a list here. */
    @JvmStatic
    fun isRestricted(): Boolean = false
}

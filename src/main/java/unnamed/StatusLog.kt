package unnamed

/** The app's local status notes (key, text), kept in the settings. */
object StatusLog {
    @JvmStatic
    fun write(key: String, text: String) {
        BuildFlags.preferences.edit().putString("status_$key", text).apply()
    }
}

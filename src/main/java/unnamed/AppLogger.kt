/*
 * Writes tagged lines to the Android log through one filter: each level helper packs its tag and
 * message as pairs for log, which drops the line when logging is off or the level ranks below
 * minLevel, then maps the level onto the matching Android priority.
 */
package unnamed

import android.util.Log

/** Tagged log lines at or above minLevel. */
object AppLogger {
    enum class Level { DEBUG, INFO, WARN, ERROR }

    @JvmField var minLevel = Level.INFO
    @JvmField var enabled = true

    @JvmStatic
    fun log(level: Level, vararg fields: Pair<String, Any?>) {
        if (!enabled || level < minLevel) return
        // A key given twice keeps its last value.
        val values = fields.toMap()
        val tag = values["tag"]?.toString() ?: "ARuler"
        val message = values["message"]?.toString() ?: ""
        // The enum order follows Android's priorities from DEBUG (3): WARN, ordinal 2, prints at 3
        // + 2 = 5, which is Log.WARN.
        Log.println(Log.DEBUG + level.ordinal, tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) = log(Level.DEBUG, "tag" to tag, "message" to message)

    @JvmStatic
    fun info(tag: String, message: String) = log(Level.INFO, "tag" to tag, "message" to message)

    @JvmStatic
    fun warn(tag: String, message: String) = log(Level.WARN, "tag" to tag, "message" to message)

    @JvmStatic
    fun error(tag: String, message: String) = log(Level.ERROR, "tag" to tag, "message" to message)

    @JvmStatic
    fun exception(e: Throwable, tag: String, message: String) = error(tag, "$message: $e")
}

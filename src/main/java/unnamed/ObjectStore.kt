package unnamed

import java.io.File

/** Keeps an object as a JSON file (the plan being measured, between the screen and its share). */
object ObjectStore {
    @JvmStatic
    fun save(value: Any?, path: String) {
        File(path).writeText(JsonConverter.instance.toJson(value))
    }

    /** The object read from path, or null when there is no such file. */
    @JvmStatic
    fun load(type: Class<*>, path: String): Any? {
        val file = File(path)
        return if (file.isFile) JsonConverter.fromJson(type, file.readText()) else null
    }
}

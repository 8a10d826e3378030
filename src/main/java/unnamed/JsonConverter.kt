package unnamed

import com.google.gson.Gson

/** The app's JSON (de)serializer. */
object JsonConverter {
    @JvmField
    val instance = Gson()

    @JvmStatic
    fun fromJson(type: Class<*>, json: String): Any? = instance.fromJson(json, type)
}

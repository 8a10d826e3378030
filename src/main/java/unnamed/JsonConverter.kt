package unnamed

import com.google.gson.GsonBuilder

/** The app's JSON (de)serializer. */
object JsonConverter {
    /** A plan's unset measures are NaN, so those are written too. */
    @JvmField
    val instance = GsonBuilder().serializeSpecialFloatingPointValues().create()

    @JvmStatic
    fun fromJson(type: Class<*>, json: String): Any? = instance.fromJson(json, type)
}

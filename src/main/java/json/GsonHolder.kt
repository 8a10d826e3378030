/*
 * One shared Gson instance with default settings, for JSON conversion.
 */
package json

import com.google.gson.Gson

object GsonHolder {
    val gson = Gson()
}

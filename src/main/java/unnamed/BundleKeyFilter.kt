/*
 * Strips configured keys from an event's Bundle and records which keys it removed. loadConfig
 * reads a JSON list from the settings object returned by w.k and rebuilds two shared structures: a
 * default key set that applies to every event, and per-event key sets. filterBundle then walks the
 * bundle's keys and asks shouldFilter about each one. It removes every matching key and stores the
 * removed names as a JSON array under "_filteredKey". Filtering does nothing until enabled is true
 * and loadConfig has filled at least one set. Each entry point returns early while its marker is
 * in ErrorReporter2.disabledObjects, and reports any Throwable to ErrorReporter2.
 */
package unnamed

import android.os.Bundle
import com.facebook.g
import com.facebook.internal.v0
import com.facebook.internal.w
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.HashSet

object BundleKeyFilter {

    /**
     * Gate for filterBundle; while false, bundles pass through untouched.
     */
    @JvmField
    var enabled = false

    /**
     * Keys removed from every event's bundle; loadConfig replaces the whole set rather than adding
     * to it.
     */
    @JvmField
    var defaultFilterKeys = HashSet<String>()

    /**
     * Event name mapped to extra keys removed only for that event, on top of the default set.
     */
    @JvmField
    var eventFilters = HashMap<String, HashSet<String>>()

    @JvmStatic
    fun filterBundle(bundle: Bundle?, eventName: String) {
        if (ErrorReporter2.disabledObjects.contains(BundleKeyFilter::class.java)) return
        try {
            if (enabled && bundle != null) {
                // Applying the global filter and the event-specific filter (if any)
                if (defaultFilterKeys.isNotEmpty() || eventFilters.containsKey(eventName)) {
                    val removedKeys = JSONArray()
                    try {
                        // Null when the event has no entry of its own; shouldFilter then checks
                        // the default set only.
                        val filterKeys = eventFilters[eventName]
                        val keys = ArrayList(bundle.keySet()) // avoid ConcurrentModificationException
                        for (k in keys) {
                            if (shouldFilter(k, filterKeys)) {
                                bundle.remove(k)
                                removedKeys.put(k)
                            }
                        }
                    } catch (_: Exception) { }

                    // Written only when something was removed, so an untouched bundle gains no
                    // key. Removing "email" and "phone" stores ["email","phone"]. If the loop
                    // failed partway, the keys removed before the failure are still recorded.
                    if (removedKeys.length() > 0) {
                        bundle.putString("_filteredKey", removedKeys.toString())
                    }

                }
            }
        } catch (t: Throwable) {
            ErrorReporter2.report(BundleKeyFilter::class.java, t)
        }
    }

    fun loadConfig() {
        if (ErrorReporter2.disabledObjects.contains(this)) return
        try {
            // A null settings object leaves the previously loaded sets in place.
            val settings = w.k(g.b(), false)
            if (settings != null) {
                try {
                    val configList = settings.t
                    // Both sets are reset before parsing, so a missing or empty list clears all
                    // filtering. A parse error partway keeps only the entries read before it.
                    defaultFilterKeys = HashSet()
                    eventFilters = HashMap()

                    if (configList == null || configList.length() == 0) {
                        return
                    }

                    for (i in 0 until configList.length()) {
                        val c: JSONObject = configList.getJSONObject(i)
                        val hasKey = c.has("key")
                        val hasValues = c.has("value")

                        // Entries that lack either "key" or "value" are skipped without error.
                        if (hasKey && hasValues) {
                            val event = c.getString("key")
                            val keysArray = c.getJSONArray("value")
                            val keys = v0.f(keysArray)

                            if (keys != null) {
                                // The "_MTSDK_Default_" entry fills the default set. Any other
                                // name becomes an event entry, and a later duplicate name
                                // overwrites the earlier one.
                                if (event == "_MTSDK_Default_") {
                                    defaultFilterKeys = keys
                                } else {
                                    eventFilters[event] = keys
                                }
                            }
                        }
                    }
                } catch (_: Exception) { }

            }
        } catch (t: Throwable) {
            ErrorReporter2.report(this, t)
        }
    }

    fun shouldFilter(key: String, filterKeys: HashSet<String>?): Boolean {
        if (ErrorReporter2.disabledObjects.contains(this)) return false
        try {
            // A key is filtered when it is in either set. With default {"email"} and event set
            // {"phone"}, "email" and "phone" give true and "name" gives false.
            if (!defaultFilterKeys.contains(key) && (filterKeys == null || filterKeys.isEmpty() || !filterKeys.contains(key))) {
                return false
            }
            return true
        } catch (t: Throwable) {
            ErrorReporter2.report(this, t)
        }
        // After a reported failure the key counts as not filtered, so it stays in the bundle.
        return false
    }

}

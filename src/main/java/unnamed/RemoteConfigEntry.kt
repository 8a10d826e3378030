/*
 * Holds named config entries with tags and a value, collected in one shared set. ConfigParser adds
 * an entry for each JSON member that is an object with a non-empty "k". Both accessors return null
 * when ErrorReporter2.disabledClasses lists the class or the instance, and they report any
 * throwable they catch.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject

class RemoteConfigEntry(
        private val name: String,
        val tags: List<String>,
        val value: String
) {
    companion object {
        /**
         * Readers iterate a snapshot while the parser adds. The class keeps identity equality, so
         * entries with equal content are all kept.
         */
        private val registry = CopyOnWriteArraySet<RemoteConfigEntry>()

        fun getRegistry(): CopyOnWriteArraySet<RemoteConfigEntry>? {
            if (ErrorReporter2.disabledClasses.contains(RemoteConfigEntry::class.java)) {
                return null
            }
            try {
                return registry;
            } catch (e: Throwable) {
                ErrorReporter2.report(RemoteConfigEntry::class.java, e)
                return null;
            }
        }
    }

    fun getName(): String? {
        // The instance itself is looked up here, not its class.
        if (ErrorReporter2.disabledClasses.contains(this)) {
            return null
        }
        try {
            return name;
        } catch (e: Throwable) {
            ErrorReporter2.report(this, e)
            return null;
        }
    }

    internal object ConfigParser {
        fun parse(root: JSONObject) {
            for (objKey in root.keys()) {
                // Members that are not objects are skipped.
                val obj = root.optJSONObject(objKey) ?: continue
                val label = obj.optString("k")
                val value = obj.optString("v")
                // optString gives an empty string for a missing "k", so such members are skipped.
                // A missing "v" still yields an entry whose value is empty.
                if (label.isEmpty()) continue
                // The !! throws when the class is disabled and getRegistry returns null. A label
                // such as "a,b" becomes the tags ["a", "b"].
                RemoteConfigEntry.getRegistry()!!.add(
                        RemoteConfigEntry(
                                name = objKey,
                                tags = label.split(","),
                                value = value,
                        )
                )
            }
        }
    }
}

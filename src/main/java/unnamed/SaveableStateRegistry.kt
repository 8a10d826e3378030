/*
 * Maps string keys to restorable values and to providers registered for saving, and each
 * registration yields a handle for unregistering.
 */
package unnamed

interface SaveableStateRegistry {
    fun consumeValue(key: String): Any?

    fun registerProvider(key: String, valueProvider: () -> Any?): Registration

    fun canSave(value: Any): Boolean

    fun getAllEntries(): Map<String, List<Any?>>

    fun interface Registration {
        fun unregister()
    }
}

/*
 * Returns the first value of the storage's data flow as a map, or the empty-map holder when that
 * value is null.
 */
package unnamed

suspend fun getAllSync(storage: PreferenceStorage): Any {
    val result: Any
    val preferences: StoredPreferences?
    preferences = FlowHelpers.firstOrNull(storage.dataStore.getData()) as StoredPreferences?
    result = if (preferences != null) {
        preferences.asMap()
    } else {
        EmptyMapHolder.INSTANCE
    }
    return result
}

/*
 * Merges shared-preference entries into a copy of the current preferences and returns it with the
 * flag true. An entry passes only if view.b is null or lists its key. Keys already in prefs are
 * skipped, so existing values win.
 */
package unnamed

// Copies the shared preferences that the data store does not hold yet into frozen preferences
val MigrationFunction: suspend (t39, sj7) -> uc6 = { view, prefs ->
    val keysToIgnore = prefs.a().keys.map { it.a }
    val sharedPrefsNotInDataStore = view.a.all
        .filter { view.b?.contains(it.key) ?: true }
    val mutablePreferences = sharedPrefsNotInDataStore
        .mapValues { (_, value) -> if (value is Set<*>) sr1.j0(value) else value }
    val narrowedPreferences =
        mutablePreferences.filter { it.key !in keysToIgnore }
    val currentPrefs = uc6(prefs.a().toMutableMap(), false)
    narrowedPreferences.forEach {
        val investigatedPref = it
        // Only Boolean, Float, Int, Long, String and Set values are written, each keyed by sj7.a
        // of its name; values of other types are dropped.
        when (val prefValue = investigatedPref.value) {
            is Boolean -> currentPrefs.e(sj7.a(investigatedPref.key), prefValue)
            is Float -> currentPrefs.e(sj7.a(investigatedPref.key), prefValue)
            is Int -> currentPrefs.e(sj7.a(investigatedPref.key), prefValue)
            is Long -> currentPrefs.e(sj7.a(investigatedPref.key), prefValue)
            is String -> currentPrefs.e(sj7.a(investigatedPref.key), prefValue)
            is Set<*> ->
                @Suppress("UNCHECKED_CAST")
                (currentPrefs.e(sj7.a(investigatedPref.key), prefValue as Set<String>))
        }
    }
    uc6(currentPrefs.a().toMutableMap(), true)
}

package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Reads and writes one value of a preferences DataStore, waiting for the store. */
object PreferenceStore {
    @JvmStatic
    fun <T> get(store: DataStore<Preferences>, key: Preferences.Key<T>): T? =
        runBlocking { store.data.first()[key] }

    @JvmStatic
    fun <T> set(store: DataStore<Preferences>, key: Preferences.Key<T>, value: T) {
        runBlocking { store.edit { it[key] = value } }
    }
}

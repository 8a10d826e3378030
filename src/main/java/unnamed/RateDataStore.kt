package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.rateStore: DataStore<Preferences> by preferencesDataStore(name = "rate")

/** The rate dialog's counters (the AR screen's enter count), kept in the DataStore "rate". */
object RateDataStore {
    @JvmStatic
    fun get(context: Context): DataStore<Preferences> = context.applicationContext.rateStore
}

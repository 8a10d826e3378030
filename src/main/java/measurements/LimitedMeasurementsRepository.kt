package measurements

import android.content.Context
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig

/** The free measurements left in the current window and when the last one was used. */
class LimitedMeasurementsRepository(context: Context) {
    val preferences = context.getSharedPreferences("limited_measurements", Context.MODE_PRIVATE)

    fun usageCount(): Int = preferences.getInt("key_count", LimitedMeasurementsConfig.getDefaultParams().count)

    fun lastUsedTime(): Long = preferences.getLong("key_last_used_time", -1L)
}

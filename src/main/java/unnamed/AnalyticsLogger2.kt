package unnamed

import android.os.Bundle

/** Logs the tool the AR screen measures with, and whether the user has premium. */
object AnalyticsLogger2 {
    @JvmStatic
    fun logRulerType(type: RulerType?, premium: Boolean) {
        val params = Bundle()
        params.putString("instrument_name", InstrumentNames.nameOf(type))
        params.putString("premium", if (premium) "yes" else "no")
        AnalyticsLogger.logEvent(params, "ruler_type")
    }
}

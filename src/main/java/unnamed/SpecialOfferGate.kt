package unnamed

import android.content.Context

/** The special offer runs for a day from its first show, once it was activated. */
class SpecialOfferGate(context: Context) : SpecialOfferAvailability {
    val preferences = context.getSharedPreferences("special_offer_config.prefs", Context.MODE_PRIVATE)

    fun isEligible(): Boolean {
        if (!preferences.getBoolean("is_activated", false)) return false
        val shown = preferences.getLong("show_time", -1L)
        return shown == -1L || System.currentTimeMillis() - shown <= 86400000L
    }

    override fun isAvailable() = isEligible()

    val isActivated: Boolean get() = isEligible()
}

/** Whether the special offer may be shown now. */
interface SpecialOfferAvailability {
    fun isAvailable(): Boolean
}

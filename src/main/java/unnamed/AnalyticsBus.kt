package unnamed

/** Delivers analytics events to the listeners of the resumed activities. */
object AnalyticsBus {
    fun interface Listener {
        fun onEvent(event: AnalyticsEvent)
    }

    @JvmField
    val listeners = ArrayList<Listener>()

    @JvmStatic
    fun register(listener: Listener) {
        if (listener !in listeners) listeners.add(listener)
    }

    @JvmStatic
    fun post(event: AnalyticsEvent) {
        ArrayList(listeners).forEach { it.onEvent(event) }
    }
}

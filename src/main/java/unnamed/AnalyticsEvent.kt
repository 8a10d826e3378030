package unnamed

/** An event that the AnalyticsBus hands to every registered activity. */
open class AnalyticsEvent

/** Purchases were applied; isNew is true for a purchase just made, false for one restored. */
class PurchaseEvent(@JvmField val isNew: Boolean) : AnalyticsEvent()

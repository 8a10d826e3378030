package billing

/** The outcome of a purchase flow. */
class PurchaseResult(val success: Boolean)

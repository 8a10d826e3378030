package unnamed

/** Billing state for this run of the app. */
object BillingFlags {
    /** Set once billing has reported purchases. */
    @JvmField
    var purchasesChecked = false
}

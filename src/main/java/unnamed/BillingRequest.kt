package unnamed

/** A caller waiting on a BillingManager. */
interface BillingRequest

/** ConsentActivity's pending billing request. */
class BillingListener(val owner: BillingHost) : BillingRequest

/** Holds ConsentActivity for its billing state. */
class StateListener(val owner: BillingHost)

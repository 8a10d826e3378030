package unnamed

/** Runs once a new purchase is acknowledged; the purchase was applied before. */
class AcknowledgeCallback : Runnable {
    override fun run() {}
}

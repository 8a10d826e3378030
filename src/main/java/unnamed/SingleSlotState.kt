package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * Holds at most one Pending request-and-callback pair in an atomic reference, next to an
 * ActiveCollector gate.
 */
class SingleSlotState {
    val pending = AtomicReference<Pending?>(null)
    val gate = ActiveCollector()

    class Pending(val request: BusyChecker, val callback: Listener)
}

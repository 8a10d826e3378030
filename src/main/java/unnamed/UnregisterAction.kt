/*
 * A callable that unregisters its registration. MulticastObserveCoroutine uses it as the
 * awaitClose cleanup.
 */
package unnamed

class UnregisterAction(val registration: Registration) : () -> Unit {
    override fun invoke() {
        registration.unregister()
    }
}

/*
 * On each event, posts IndexedRunnable(1, host, event) to the host handler after 80 ms.
 */
package unnamed

class DelayedPostAction(val host: RulerHost) : Callbacks.EventCallback {
    override fun onEvent(event: Event) {
        host.run {
            host.handler.postDelayed(IndexedRunnable(1, host, event), 80)
        }
    }
}

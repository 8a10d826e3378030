/*
 * A one-shot observer: on ON_CREATE it removes itself before calling provider.restore(), so
 * restore runs only once. Any other event goes to StateChecks.illegalState.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class RestoreOnCreateObserver(val provider: StateRestorer) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            source.lifecycle.removeObserver(this)
            provider.restore()
            return
        }
        StateChecks.illegalState(event, "Next event must be ON_CREATE, it was ")
    }
}

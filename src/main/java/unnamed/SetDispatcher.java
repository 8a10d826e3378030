/*
 * Wraps each ad event in an EventDispatchTask and hands it to ListenerProxy to dispatch to the
 * listener set.
 */
package unnamed;

import java.util.Set;

public final class SetDispatcher extends ListenerProxy implements AdEventListener {
    @Override
    public final void onEvent(AdEventDispatcher event) {
        dispatch(new EventDispatchTask(event));
    }

    public SetDispatcher(Set listeners) {
        super(listeners);
    }
}

/*
 * Reports the owning player's currentState to the listener passed to invoke. mListener is cast to
 * PlayerCore.InternalListener and the argument to PlayerApi.Listener, so other types raise
 * ClassCastException.
 */
package unnamed;

public final class ListenerCallback implements ListenerList.Event {

    public final Object mListener;

    public ListenerCallback(Object obtain) {
        this.mListener = obtain;
    }

    @Override
    public void invoke(Object ignore) {
        PlayerCore.InternalListener owner = (PlayerCore.InternalListener) mListener;
        PlayerApi.Listener callback = (PlayerApi.Listener) ignore;
        callback.onStateChanged(owner.outer.currentState);

    }
}

/*
 * Cleanup run when a dismissal finishes. It clears the pending owner in the session state when one
 * was given, runs and drops the holder's dismiss callback, removes the holder from its registry
 * and releases the listener's entry for the key.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class DeferredCleanupTask implements Function0 {
    public final RewardedAdManager listener;
    public final RulerType owner;
    public final CallbackHolder callbackHolder;
    public final SessionState sessionState;
    public final String key;

    public DeferredCleanupTask(final RulerType rulerType, final SessionState sessionState, final CallbackHolder callbackHolder, final RewardedAdManager listener, final String key) {
        this.owner = rulerType;
        this.sessionState = sessionState;
        this.callbackHolder = callbackHolder;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        final RulerType owner = this.owner;
        // With a null owner, the session state is left untouched.
        if (owner != null) {
            final SessionState sessionState = this.sessionState;
            sessionState.getClass();
            final StateHolder pendingOwner = sessionState.pendingOwner;
            pendingOwner.getClass();
            // Updates the pending owner from the given owner to null.
            pendingOwner.update(null, owner);
        }
        final CallbackHolder callbackHolder = this.callbackHolder;
        final Function0 onDismiss = callbackHolder.onDismiss;
        if (onDismiss != null) {
            onDismiss.invoke();
        }
        // The callback is cleared after it runs, so the same holder cannot run it a second time.
        callbackHolder.onDismiss = null;
        // The holder leaves its registry before the listener releases the key.
        callbackHolder.registry.remove(callbackHolder);
        this.listener.release(this.key);
        return UnitValue.INSTANCE;
    }
}

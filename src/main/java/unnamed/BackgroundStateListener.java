/*
 * Relays background-state changes from the monitor: returning to the foreground calls the
 * monitor's foreground handler, and moving into the background does nothing.
 */
package unnamed;

public final class BackgroundStateListener implements BackgroundStateMonitor.Listener {

    public final BackgroundStateMonitor owner;

    public BackgroundStateListener(BackgroundStateMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onBackgroundStateChanged(boolean isInBackground) {

        if (!isInBackground) {
            owner.foregroundHandler.get().onForeground();
        }
    }
}

/*
 * Adapts a Runnable to Android's spatializer listener, so one callback fires on any change in
 * availability or enabled state. The new values and the controller are not kept.
 */
package unnamed;

import android.media.Spatializer;

public final class SpatializerStateListener implements Spatializer.OnSpatializerStateChangedListener {
    public final Runnable callback;

    public SpatializerStateListener(SpatializerController controller, Runnable runnable) {
        this.callback = runnable;
    }

    public final void onSpatializerAvailableChanged(Spatializer spatializer, boolean available) {
        this.callback.run();
    }

    public final void onSpatializerEnabledChanged(Spatializer spatializer, boolean enabled) {
        this.callback.run();
    }
}

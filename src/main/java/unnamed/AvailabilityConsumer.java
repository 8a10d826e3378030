/*
 * Turns an ARCore availability result into a boolean for the listener: true only for
 * SUPPORTED_INSTALLED, false for every other state.
 */
package unnamed;

import com.google.ar.core.ArCoreApk;

import java.util.function.Consumer;

public final class AvailabilityConsumer implements Consumer {

    public final ResultCallback listener;

    public AvailabilityConsumer(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void accept(Object obj) {
        listener.accept((ArCoreApk.Availability) obj == ArCoreApk.Availability.SUPPORTED_INSTALLED);
    }
}

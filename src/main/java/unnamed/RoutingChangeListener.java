/*
 * Passes the device that audio is now routed to on to the tracker's device receiver. This happens
 * only while the tracker has a listener set.
 */
package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

public final class RoutingChangeListener implements AudioRouting.OnRoutingChangedListener {

    public final AudioOutput.RoutingTracker holder;

    public RoutingChangeListener(AudioOutput.RoutingTracker holder) {

        this.holder = holder;
    }

    @Override
    public final void onRoutingChanged(AudioRouting router) {

        AudioOutput.RoutingTracker holder = this.holder;
        if (holder.listener != null) {
            AudioDeviceInfo deviceInfo = router.getRoutedDevice();
            // When the router reports no routed device, the receiver is left untouched.
            if (deviceInfo != null) {
                holder.deviceReceiver.setRoutedDevice(deviceInfo);
            }
        }
    }
}

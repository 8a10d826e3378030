package unnamed;

import android.media.metrics.PlaybackMetrics;

public final class PlaybackMetricsCompat {
    /**
     * Passes the value unchanged as the network transfer duration in milliseconds.
     */
    public static void setTransferDurationMillis(PlaybackMetrics.Builder builder, long j) {
        builder.setNetworkTransferDurationMillis(j);
    }
}

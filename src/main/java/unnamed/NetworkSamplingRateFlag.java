/*
 * Config flag for the network request sampling rate, built with tracker id 7, with a static slot
 * for one shared instance.
 */
package unnamed;

public final class NetworkSamplingRateFlag extends BaseTracker {
    public static NetworkSamplingRateFlag instance;

    public NetworkSamplingRateFlag() {
        super(7);
    }

    @Override
    public final String getConfigKey() {
        return "com.google.firebase.perf.NetworkRequestSamplingRate";
    }
}

/*
 * Flag for the foreground session memory capture frequency of Firebase Performance, in
 * milliseconds. It supplies the metadata name and the remote key, and passes 7 to the base
 * constructor.
 */
package unnamed;

public final class MemoryCaptureFrequencyFlag extends BaseTracker {
    public static MemoryCaptureFrequencyFlag INSTANCE;

    public MemoryCaptureFrequencyFlag() {
        super(7);
    }

    @Override
    public final String getFlagName() {
        return "com.google.firebase.perf.SessionsMemoryCaptureFrequencyForegroundMs";
    }

    @Override
    public final String getFlagKey() {
        return "sessions_memory_capture_frequency_fg_ms";
    }
}

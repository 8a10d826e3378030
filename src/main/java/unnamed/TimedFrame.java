package unnamed;

/** A result of the depth analysis, taken at timestamp (ms) over duration (ms). */
public class TimedFrame {
    public long timestamp;
    public long duration;

    public TimedFrame(long timestamp, long duration) {
        this.timestamp = timestamp;
        this.duration = duration;
    }
}

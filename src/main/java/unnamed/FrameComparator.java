package unnamed;

import java.util.Comparator;

/** Orders depth results newest first, so the most recent match is taken. */
public final class FrameComparator implements Comparator<TimedFrame> {
    @Override
    public int compare(TimedFrame a, TimedFrame b) {
        return Long.compare(b.timestamp, a.timestamp);
    }
}

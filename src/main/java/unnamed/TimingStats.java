/*
 * A sliding window of the latest capacity timings, with the oldest dropped first; add and average
 * both lock the instance.
 */
package unnamed;

import java.util.ArrayDeque;

/** The last few timings (ms), with their mean. */
public final class TimingStats {
    public final int capacity;
    public final ArrayDeque<Long> values = new ArrayDeque<>();

    public TimingStats(int capacity) {
        this.capacity = capacity;
    }

    public final synchronized void add(long value) {
        if (values.size() == capacity) values.removeFirst();
        values.addLast(value);
    }

    public final synchronized long average() {
        if (values.isEmpty()) return 0L;
        long sum = 0L;
        for (long v : values) sum += v;
        // Long division truncates: 10 and 11 give 21 / 2 = 10.
        return sum / values.size();
    }
}

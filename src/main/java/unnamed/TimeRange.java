/*
 * Immutable pair of long values marking where a range starts and ends.
 */
package unnamed;

public final class TimeRange {
    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}

/*
 * Mutable holder for two TrackEntry values and a TrackInfo array, all null until set.
 */
package unnamed;

public final class TrackSet {
    public TrackEntry first;
    public TrackEntry second;
    public TrackInfo[] entries;
}

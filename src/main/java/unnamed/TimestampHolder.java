/*
 * Mutable holder for a single long timestamp value.
 */
package unnamed;

public final class TimestampHolder {
    public long timestamp;
}

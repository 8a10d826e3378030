package unnamed;

/** Limits of the autodetect tracking. */
public final class TrackingConstants {
    /** The most candidates compared at once. */
    public static final int DEFAULT_VALUE = 10;
}

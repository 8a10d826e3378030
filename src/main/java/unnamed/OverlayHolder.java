package unnamed;

/** Gives a detector the tracking processor whose overlays show what it found. */
public final class OverlayHolder {
    public final TrackingProcessor host;

    public OverlayHolder(TrackingProcessor host) {
        this.host = host;
    }
}

package unnamed;

/** A {@link yy3} that overrides the {@link zz5} of its windows. */
public final class TimelineWithWindowOverride extends yy3 {
    public final zz5 mediaItem;

    /**
     * Creates an instance with a new {@link zz5}.
     *
     * @param timeline The timeline to wrap.
     * @param mediaItem The new {@link zz5}.
     */
    public TimelineWithWindowOverride(x0a timeline, zz5 mediaItem) {
        super(timeline);
        this.mediaItem = mediaItem;
    }

    @Override
    public final x0a.c m(
            int windowIndex, x0a.c window, long defaultPositionProjectionUs) {
        super.m(windowIndex, window, defaultPositionProjectionUs);
        window.b = mediaItem;
        // Read whose value is not used.
        zz5.e itemConfiguration = mediaItem.b;
        return window;
    }
}

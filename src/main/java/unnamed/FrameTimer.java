package unnamed;

import javax.inject.Inject;

/** The AR screen's frame timer; lastFrameTime is reset to 0 when a shape is added. */
public final class FrameTimer {
    public long lastFrameTime;

    @Inject
    public FrameTimer() {
    }
}

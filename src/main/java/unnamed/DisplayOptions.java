package unnamed;

/** What the AR view shows besides the measurements; the depth point cloud is hidden by default. */
public final class DisplayOptions {
    public enum ShowState {SHOW, HIDE}

    public ShowState pointCloud = ShowState.HIDE;
}

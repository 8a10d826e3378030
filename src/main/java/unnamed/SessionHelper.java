package unnamed;

/** The session's side of the depth analysis: the last analysed frame's time. */
public final class SessionHelper {
    public volatile long lastAnalysisTime;
}

package unnamed;

/** Told when the depth camera's capture session is running. */
public interface SessionListener {
    void onSessionReady();
}

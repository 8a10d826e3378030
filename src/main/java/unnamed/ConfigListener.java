package unnamed;

/** Told when the depth camera's configuration has been read. */
public interface ConfigListener {
    void onConfigured(DepthCameraConfig config);
}

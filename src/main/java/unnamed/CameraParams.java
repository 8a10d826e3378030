package unnamed;

/** The depth camera's parameters a depth point cloud is built for. */
public final class CameraParams {
}

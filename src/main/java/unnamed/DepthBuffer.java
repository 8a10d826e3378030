package unnamed;

/** The AR screen's depth image holder; the screen keeps one for the depth camera. */
public final class DepthBuffer {
}

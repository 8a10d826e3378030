/*
 * Maps a 3D point through a column-major 4x4 matrix to pixels and fills a Segment with the
 * position and whether the point is in front.
 */
package unnamed;

/**
 * Projects points with a (model-)view-projection matrix to screen pixels, y down.
 */
public final class ScreenProjection {
    private ScreenProjection() {}

    public static Segment project(float[] matrix, Vector3 point, int screenWidth, int screenHeight) {
        Segment out = new Segment();
        projectToSegment(matrix, point, screenWidth, screenHeight, out);
        return out;
    }

    public static void projectToSegment(float[] m, Vector3 p, int screenWidth, int screenHeight, Segment out) {
        float cx = m[0] * p.x + m[4] * p.y + m[8] * p.z + m[12];
        float cy = m[1] * p.x + m[5] * p.y + m[9] * p.z + m[13];
        float cw = m[3] * p.x + m[7] * p.y + m[11] * p.z + m[15];
        // When w is near zero the divide is skipped and raw clip coordinates are used.
        if (Math.abs(cw) > 1.0E-4F) {
            cx /= cw;
            cy /= cw;
        }
        // NDC to pixels with y flipped, e.g. cy 0.5 at 1000 px high gives y 250.
        out.point.set((cx + 1.0F) * (screenWidth * 0.5F), (1.0F - cy) * (screenHeight * 0.5F));
        out.inFront = cw > 0.0F;
        out.visible = out.inFront;
    }
}

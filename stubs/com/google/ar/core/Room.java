// Stand-in for the room the simulated ARCore device sees (no ARCore class): a light floor y = 0 (6 m x 6 m)
// with a dark 0.6 m x 0.4 m rectangle round the origin and a dark circle of radius 0.3 m round (1.5, 0, 0),
// the wall z = -1.5 m, and a 1 m x 1 m x 0.5 m box (a heap) on the floor over x -2..-1, z -0.5..0.5.
// The device's depth (time-of-flight) sensor sees the same room (depthImage).
package com.google.ar.core;

public final class Room {
    static final float[] BOX_MIN = {-2f, 0f, -0.5f};
    static final float[] BOX_MAX = {-1f, 0.5f, 0.5f};
    static final float CIRCLE_X = 1.5f;
    static final float CIRCLE_RADIUS = 0.3f;

    private Room() {
    }

    /**
     * The depth sensor's image from the device pose: width x height DEPTH16 values (mm along the view
     * axis, 0 where nothing is hit), pixel (i, j) looking at fovX * (i + 0.5 - width / 2) / width to the
     * right and fovY * (height / 2 - j - 0.5) / height up.
     */
    public static short[] depthImage(int width, int height, float fovX, float fovY) {
        Pose pose = Session.devicePose();
        float[] o = pose.getTranslation();
        short[] depth = new short[width * height];
        int[] shade = {0};
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                float[] d = pose.rotateVector(new float[]{(float) Math.tan(fovX * (i + 0.5f - width * 0.5f) / width),
                        (float) Math.tan(fovY * (height * 0.5f - j - 0.5f) / height), -1f});
                float n = (float) Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
                float t = cast(o, new float[]{d[0] / n, d[1] / n, d[2] / n}, shade);
                depth[j * width + i] = Float.isNaN(t) ? 0 : (short) Math.min(8191, Math.round(t / n * 1000f));
            }
        }
        return depth;
    }

    /** The distance along the unit ray (o, d) to the first surface, or NaN; shade[0] gets its grey (0-255). */
    static float cast(float[] o, float[] d, int[] shade) {
        float best = Float.NaN;
        // The box: slabs.
        float tNear = -Float.MAX_VALUE, tFar = Float.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9f) {
                if (o[i] < BOX_MIN[i] || o[i] > BOX_MAX[i]) { tNear = Float.MAX_VALUE; break; }
                continue;
            }
            float t1 = (BOX_MIN[i] - o[i]) / d[i], t2 = (BOX_MAX[i] - o[i]) / d[i];
            tNear = Math.max(tNear, Math.min(t1, t2));
            tFar = Math.min(tFar, Math.max(t1, t2));
        }
        if (tNear <= tFar && tNear > 0f) {
            best = tNear;
            shade[0] = 150;
        }
        if (d[1] < 0f) {
            float t = -o[1] / d[1];
            float x = o[0] + d[0] * t, z = o[2] + d[2] * t;
            if (Math.abs(x) <= 3f && Math.abs(z) <= 3f && !(t >= best)) {
                best = t;
                boolean rect = Math.abs(x) <= 0.3f && Math.abs(z) <= 0.2f;
                boolean circle = (x - CIRCLE_X) * (x - CIRCLE_X) + z * z <= CIRCLE_RADIUS * CIRCLE_RADIUS;
                shade[0] = rect || circle ? 40 : 210;
            }
        }
        if (d[2] < 0f) {
            float t = (-1.5f - o[2]) / d[2];
            float x = o[0] + d[0] * t, y = o[1] + d[1] * t;
            if (Math.abs(x) <= 3f && y >= 0f && y <= 2.5f && !(t >= best)) {
                best = t;
                shade[0] = 230;
            }
        }
        return best;
    }
}

// Stand-in for the room the simulated ARCore device sees (no ARCore class): a light floor y = 0 (6 m x 6 m)
// with a dark 0.6 m x 0.4 m rectangle round the origin and a dark circle of radius 0.3 m round (1.5, 0, 0),
// the wall z = -1.5 m, and a 1 m x 1 m x 0.5 m box (a heap) on the floor over x -2..-1, z -0.5..0.5.
package com.google.ar.core;

final class Room {
    static final float[] BOX_MIN = {-2f, 0f, -0.5f};
    static final float[] BOX_MAX = {-1f, 0.5f, 0.5f};
    static final float CIRCLE_X = 1.5f;
    static final float CIRCLE_RADIUS = 0.3f;

    private Room() {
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

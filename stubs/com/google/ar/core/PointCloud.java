// Stand-in for ARCore's PointCloud: the simulated device reports no feature points.
package com.google.ar.core;

import java.nio.FloatBuffer;

public class PointCloud implements AutoCloseable {
    public FloatBuffer getPoints() {
        return FloatBuffer.allocate(0);
    }

    public void release() {
    }

    @Override
    public void close() {
        release();
    }
}

// Stand-in for ARCore's CameraIntrinsics: the simulated camera's image size.
package com.google.ar.core;

public class CameraIntrinsics {
    private final int[] dimensions;

    CameraIntrinsics(int width, int height) {
        dimensions = new int[]{width, height};
    }

    public int[] getImageDimensions() {
        return dimensions.clone();
    }
}

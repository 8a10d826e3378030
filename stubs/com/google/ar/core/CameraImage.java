// Stand-in for the camera image ARCore hands out (android.media.Image, YUV_420_888): the simulated device's
// 640x480 sensor image of the Room, luminance only. As on phones, the sensor is turned a quarter round
// against the portrait display: an image column runs down the display, an image row from its right edge to
// its left, scaled to fill the display and cropped on the long side.
package com.google.ar.core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

final class CameraImage extends Image {
    static final int WIDTH = 640;
    static final int HEIGHT = 480;
    private final long timestamp;
    private final Plane[] planes;

    CameraImage(Camera camera, long timestamp) {
        this.timestamp = timestamp;
        int w = camera.width, h = camera.height;
        float scale = Math.max(w / (float) HEIGHT, h / (float) WIDTH);
        float offsetX = (WIDTH - h / scale) * 0.5f, offsetY = (HEIGHT - w / scale) * 0.5f;
        float[] o = camera.getPose().getTranslation();
        int[] shade = {0};
        byte[] y = new byte[WIDTH * HEIGHT];
        for (int v = 0; v < HEIGHT; v++) {
            for (int u = 0; u < WIDTH; u++) {
                float[] d = camera.rayDirection(scale * (HEIGHT - v - offsetY), scale * (u - offsetX));
                float n = (float) Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
                shade[0] = 0;
                Room.cast(o, new float[]{d[0] / n, d[1] / n, d[2] / n}, shade);
                y[v * WIDTH + u] = (byte) shade[0];
            }
        }
        ByteBuffer luminance = ByteBuffer.wrap(y);
        planes = new Plane[]{new LuminancePlane(luminance)};
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        return planes;
    }

    @Override
    public void close() {
    }

    private static final class LuminancePlane extends Plane {
        private final ByteBuffer buffer;

        LuminancePlane(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int getRowStride() {
            return WIDTH;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}

// Stand-in for the app's native Vulkan renderer (libvulkan bridge, not available here): hands out
// handles and takes the draw data. Each frame it puts the last overlay texture it was given (the
// labels the app drew; no 3D, no camera image) on the window surface, and on the recording surface
// while recording.
package com.android.vulkan;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;

import java.nio.Buffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VulkanApi {
    private static long lastHandle;
    private static final Map<Long, Target> targets = new ConcurrentHashMap<>();

    /** The surfaces of one handle and the overlay it was last given. */
    private static final class Target {
        final Surface surface;
        final Surface recordingSurface;
        final int width;
        final int height;
        Bitmap frame;
        Buffer texture;

        Target(Surface surface, Surface recordingSurface, int width, int height) {
            this.surface = surface;
            this.recordingSurface = recordingSurface;
            this.width = width;
            this.height = height;
        }
    }

    private VulkanApi() {
    }

    public static synchronized long initVulkanApi(Surface surface, Surface recordingSurface, AssetManager assets,
            int width, int height) {
        targets.put(++lastHandle, new Target(surface, recordingSurface, width, height));
        return lastHandle;
    }

    public static void clearResources(long handle) {
        targets.remove(handle);
    }

    public static void render(long handle, boolean drawCamera, boolean recording) {
        Target target = targets.get(handle);
        if (target == null || target.texture == null || target.texture.capacity() != target.width * target.height * 4) return;
        if (target.frame == null) target.frame = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888);
        target.frame.copyPixelsFromBuffer(target.texture.duplicate().rewind());
        draw(target.surface, target.frame);
        if (recording) draw(target.recordingSurface, target.frame);
    }

    private static void draw(Surface surface, Bitmap frame) {
        if (surface == null || !surface.isValid()) return;
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(frame, 0, 0, null);
        surface.unlockCanvasAndPost(canvas);
    }

    public static void createTextureRenderer(long handle) {
    }

    public static void createPlaneRenderer(long handle) {
    }

    public static void createHeapRenderer(long handle) {
    }

    public static void createSinglePlaneRenderer(long handle) {
    }

    public static void setTextureInfo(long handle, Buffer textureData) {
        Target target = targets.get(handle);
        if (target != null) target.texture = textureData;
    }

    public static void setSinglePlaneDrawInfo(long handle, float[] vertices, int vertexCount, short[] indices,
            int indexCount, float[] modelMatrix, float[] mvpMatrix, float[] hitPoint, float hitDistance, int style,
            float opacity) {
    }

    public static void setHeapDrawInfo(long handle, float[] data, int dataCount, int offset, int count,
            float[] drawInfo) {
    }
}

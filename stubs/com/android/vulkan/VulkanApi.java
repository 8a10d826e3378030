// Stand-in for the app's native Vulkan renderer (libvulkan bridge, not available here): hands out
// handles and takes the draw data, but draws nothing.
package com.android.vulkan;

import android.content.res.AssetManager;
import android.view.Surface;

import java.nio.Buffer;

public final class VulkanApi {
    private static long lastHandle;

    private VulkanApi() {
    }

    public static synchronized long initVulkanApi(Surface surface, Surface recordingSurface, AssetManager assets,
            int width, int height) {
        return ++lastHandle;
    }

    public static void clearResources(long handle) {
    }

    public static void render(long handle, boolean drawCamera, boolean recording) {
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
    }

    public static void setSinglePlaneDrawInfo(long handle, float[] vertices, int vertexCount, short[] indices,
            int indexCount, float[] modelMatrix, float[] mvpMatrix, float[] hitPoint, float hitDistance, int style,
            float opacity) {
    }

    public static void setHeapDrawInfo(long handle, float[] data, int dataCount, int offset, int count,
            float[] drawInfo) {
    }
}

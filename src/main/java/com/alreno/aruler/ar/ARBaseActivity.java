/*
 * Runs an ARCore measuring screen whose frames are drawn by a native Vulkan renderer through a
 * recordable surface view. Lifecycle methods build the views, load OpenCV, attach a
 * camera-permission observer that creates the session, and pause or close that session. Surface
 * callbacks set vulkanHandle in onSurfaceCreated, bind the native renderers in onSurfaceReady and
 * free them in releaseVulkan. On the render thread, onDrawFrame drains queued tasks, updates the
 * session, poses, matrices and plane state, and draws the point cloud into a canvas render target.
 * onRecordingStateChanged then uploads the camera frame and that texture and renders. Shared state
 * crosses threads through volatile fields and several lock objects.
 */
package com.alreno.aruler.ar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.media.MediaCodec;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vulkan.VulkanApi;
import com.google.android.gms.ads.AdView;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Pose;
import com.google.ar.core.PoseUtils;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alreno.aruler.AppData;
import com.alreno.aruler.R;
import com.alreno.aruler.help_activities.FullScreenActivity;
import com.alreno.aruler.video_recording.RecordableGLSurfaceView;
import com.alreno.aruler.video_recording.RecordableSurfaceView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;

import org.opencv.core.Core;

import unnamed.AnalyticsLogger;
import unnamed.AppLogger;
import unnamed.ArCapabilityChecker;
import unnamed.ArCoreInitializer;
import unnamed.ArMeasureOverlay;
import unnamed.ArMeasureShape;
import unnamed.ArSessionInvoker;
import unnamed.BitmapImageData;
import unnamed.BuildFlags;
import unnamed.BundleFactory;
import unnamed.CallbackBundle;
import unnamed.CameraPermissionObserver;
import unnamed.CameraRenderer;
import unnamed.ClosedCallback;
import unnamed.DialogHolder;
import unnamed.DisplayListenerHolder;
import unnamed.DrawBatchBuffer;
import unnamed.ErrorCallback;
import unnamed.ErrorLogger;
import unnamed.FailureCallback;
import unnamed.MeasureOverlay;
import unnamed.PaintConfig;
import unnamed.PendingAction;
import unnamed.PlaneFanRenderer;
import unnamed.PointCloudRenderer;
import unnamed.RenderTarget;
import unnamed.ResultCallback;
import unnamed.RulerOverlay;
import unnamed.ScanResult;
import unnamed.SceneHelper;
import unnamed.SessionFactory;
import unnamed.SessionHelper;
import unnamed.ShowToastTask;
import unnamed.SinglePlaneRenderer;

/**
 * Base activity for the AR screens; subclasses fill in the empty hooks (prepareRecorder,
 * onSessionStarted, onArPause, onPlanesReady, onPoseUpdated, onPlanesLost, onRenderFrame,
 * onFrameUpdate), which run from the render callbacks below.
 */
public class ARBaseActivity extends FullScreenActivity implements RecordableSurfaceView.RendererCallbacks {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Whether the plane detection message may be shown; this class only sets the starting value,
     * CAN_SHOW_PLANES_DETECTION_MESSAGE, in onCreate.
     */
    public enum PlanesMessageState {
        CAN_SHOW_PLANES_DETECTION_MESSAGE,
        PLANES_DETECTION_MESSAGE_IS_SHOWING,
        INITIALIZED
    }

    public volatile ARBaseActivity.PlanesMessageState planesMessageState;

    /**
     * Stays null until the session is assigned outside this class and is cleared before closing in
     * onDestroy; every render callback checks it for null first.
     */
    public volatile Session session;

    /**
     * Column-major 4x4 matrix refilled each frame in onDrawFrame, with near plane 0.1 and far
     * plane 100.
     */
    public @NonNull
    final float[] projectionMatrix = new float[16];
    public @NonNull
    final float[] viewMatrix = new float[16];
    /**
     * Written on the render thread in onDrawFrame and read by onRecordingStateChanged to decide
     * whether onRenderFrame runs.
     */
    public volatile boolean planesDetected;
    /**
     * Product projection × view computed each frame; the point cloud drawables use it to project
     * onto the canvas.
     */
    public @NonNull final float[] viewProjectionMatrix = new float[16];

    public final @NonNull CameraRenderer cameraRenderer = new CameraRenderer();

    /**
     * surfaceLock guards prepareRecorder; poseLock guards cameraPose with poseTimestamp;
     * sensorLock guards sensorPose.
     */
    public final @NonNull Object surfaceLock = new Object();

    public final @NonNull Object poseLock = new Object();

    public final @NonNull Object sensorLock = new Object();

    public final @NonNull Object frameLock = new Object();

    /**
     * Guards pendingTasks and deferredTask while onDrawFrame drains them.
     */
    public final @NonNull Object taskLock = new Object();

    /**
     * Guards frameTasks, which runFrameTasks drains.
     */
    public final @NonNull Object frameTaskLock = new Object();

    /**
     * Guards glTasks for queueGlTask and runQueuedTasks.
     */
    public final @NonNull Object glTaskLock = new Object();



    /**
     * Filled by queueMainTask and drained at the very start of onDrawFrame on the render thread,
     * before the session is updated.
     */
    public final @NonNull LinkedList<Runnable> pendingTasks = new LinkedList<>();
    /**
     * Drained at the end of each onDrawFrame pass, including its early exits for a missing session
     * or paused tracking.
     */
    public final @NonNull LinkedList<Runnable> glTasks = new LinkedList<>();
    public final @NonNull LinkedList<Runnable> frameTasks = new LinkedList<>();
    /**
     * Filled once by setupBannerAd with the surface view and bottom sheet ids, then passed to
     * applyInsets.
     */
    public final @NonNull ArrayList<Integer> excludedViewIds = new ArrayList<>();
    public final @NonNull ErrorLogger errorLogger = new ErrorLogger();
    public RecordableGLSurfaceView surfaceView;
    /**
     * Zero until the layout listener or onSurfaceChanged sets it; canvas drawing and onRenderFrame
     * are skipped while the width is zero.
     */
    public volatile int viewWidth  = 0;
    public volatile int viewHeight = 0;
    /**
     * Set false here each time the session is paused.
     */
    public boolean resumed = false;

    /**
     * Runs once, right after the pending tasks in onDrawFrame, and is then cleared.
     */
    public Runnable deferredTask;
    public RenderTarget renderTarget;
    public ImageView overlayImage;
    public Camera camera;
    /**
     * Latest frame returned by session.update in onDrawFrame; onRecordingStateChanged hands it to
     * the camera renderer.
     */
    public Frame currentFrame;

    public final @NonNull PointCloudRenderer pointCloudRenderer = new PointCloudRenderer();
    public final @NonNull PlaneFanRenderer planeRenderer = new PlaneFanRenderer();
    public final @NonNull DrawBatchBuffer heapRenderer = new DrawBatchBuffer();
    public final @NonNull SceneHelper sceneHelper = new SceneHelper();
    public final @NonNull SinglePlaneRenderer singlePlaneRenderer = new SinglePlaneRenderer();
    public final @NonNull SessionHelper sessionHelper = new SessionHelper();
    /**
     * Carries the latest viewport size and a viewportChanged flag; onDrawFrame pushes it into the
     * session and clears the flag.
     */
    public DisplayListenerHolder displayListener;
    public ViewFlags viewFlags;
    /**
     * When SELECTED, onDrawFrame treats planes as detected without scanning the session's
     * trackables.
     */
    public volatile SelectionState selectionState;
    public volatile SelectionState previousSelectionState;
    public CameraConfig cameraConfig;
    public String lastError = null;
    public boolean activityReady = false;

    public String lastCameraId;
    /**
     * Native renderer handle; zero means there is no renderer, and every native call path checks
     * for zero first. onSurfaceCreated sets it and releaseVulkan clears it.
     */
    public long vulkanHandle;

    /**
     * Copy of the frame's Android sensor pose, replaced each frame under sensorLock.
     */
    public Pose sensorPose;

    /**
     * Snapshot of renderTarget.ready taken in onDrawFrame. It decides both canvas drawing there
     * and texture upload in onRecordingStateChanged.
     */
    public boolean textureReady;

    /**
     * One-shot action run and cleared at the next onSurfaceChanged.
     */
    public PendingAction pendingAction;

    /**
     * Uri and name of the document scan result read from the launch intent in onCreate; both stay
     * null without that extra.
     */
    public String scanResultUri;
    public String scanResultName;

    /**
     * Logs "yes" or "no" for AUTOMATIC depth mode support under the event device_depth_api.
     */
    public static void reportDepthSupport(@NonNull Session session) {
        final String depthSupport = session.isDepthModeSupported(Config.DepthMode.AUTOMATIC) ? "yes" : "no";

        AnalyticsLogger.logEvent(
                BundleFactory.of("value", depthSupport),
                "device_depth_api"
        );
    }

    /**
     * Adds to glTasks under glTaskLock; the task runs later on the render thread when
     * runQueuedTasks drains the list.
     */
    public final synchronized void queueGlTask(Runnable task) {
        synchronized (glTaskLock) {
            glTasks.add(task);
        }
    }

    public final void queueMainTask(Runnable task) {
        synchronized (taskLock) {
            pendingTasks.add(task);
        }
    }

    /**
     * Drains until the list is empty, so tasks added by a running task on the same thread also run
     * in this pass. An exception from a task leaves this method and leaves the remaining tasks
     * queued.
     */
    public final void runFrameTasks() {
        synchronized (frameTaskLock) {
            while (frameTasks.size() > 0) {
                Runnable task = frameTasks.poll();
                if (task != null) task.run();
            }
        }
    }

    /**
     * Same drain as runFrameTasks, but an exception is printed and ends the loop; the tasks left
     * over wait for the next call.
     */
    public final void runQueuedTasks() {
        synchronized (glTaskLock) {
            try{
                while (glTasks.size() > 0) {
                    Runnable task = glTasks.poll();
                    if (task != null) {
                        task.run();
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The unchecked cast lets a checked exception be thrown without declaring it. Because of the
     * return type, a caller can write throw rethrow(e), as onCreate does with
     * CameraAccessException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns null without a session, and the session's current config when the checker reports no
     * support. Otherwise it keeps 30 fps configs that don't use the depth sensor and picks the one
     * whose pixel count is closest to 640×480 = 307200. For example, 640×480 scores 0, 800×600
     * scores 172800 and 1280×720 scores 614400. Ties keep the first config because the comparison
     * is strict, and an empty filter result gives null.
     */
    @Nullable
    public final CameraConfig chooseCameraConfig() {
        final boolean canGetCameraConfigs = ArCapabilityChecker.isAvailable();

        if (session == null) return null;

        if (!canGetCameraConfigs) {
            return session.getCameraConfig();
        }

        final CameraConfigFilter filter = new CameraConfigFilter(session);
        filter.setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30));
        filter.setDepthSensorUsage(EnumSet.of(CameraConfig.DepthSensorUsage.DO_NOT_USE));

        CameraConfig best = null;
        float bestScore = Float.MAX_VALUE;

        for (CameraConfig config : session.getSupportedCameraConfigs(filter)) {
            Size size = config.getImageSize();
            float score = Math.abs(640f * 480f - (float)(size.getWidth() * size.getHeight()));
            if (score < bestScore) {
                bestScore = score;
                best = config;
            }
        }

        return best;
    }

    /**
     * Called on the render thread in every frame where planes are detected, before onFrameUpdate.
     */
    public void onPlanesReady() {
    }

    /**
     * Receives a private copy of the camera pose and the wall-clock time in milliseconds.
     */
    public void onPoseUpdated(long timestamp, @NonNull Pose pose) {
    }

    /**
     * Called in every frame without a tracked plane, and also when camera tracking is paused.
     */
    public void onPlanesLost() {
    }

    /**
     * Called from onRecordingStateChanged only when planes are detected and the view width is
     * known; exceptions are sent to Crashlytics.
     */
    public void onRenderFrame() {
        // Hook for scenes: draw your scene graph here (optional)
    }

    /**
     * Runs after onPlanesReady in frames with planes; exceptions are printed and recorded, not
     * rethrown.
     */
    public void onFrameUpdate() {
    }

    /**
     * Does nothing in ad-free builds. Otherwise it wraps the first AdView inside corner_rl in a
     * FrameLayout tagged banner_container_tag, with an accent background, a 10 dp top padding and
     * the ad's old bottom margin as bottom padding. onResume removes that container by its tag in
     * ad-free builds.
     */
    public final void setupBannerAd() {
        if (BuildFlags.isAdFree) return;

        // Adds the ids only once, so a repeated call does not duplicate them.
        if (excludedViewIds.isEmpty()) {
            excludedViewIds.add(R.id.surfaceview);
            excludedViewIds.add(R.id.bottom_sheet);
        }

        final ViewGroup rl = (ViewGroup)findViewById(R.id.corner_rl);
        if (rl == null) return;
        settings.applyInsets(rl, excludedViewIds);

        for (int i = 0; i < rl.getChildCount(); i++) {
            View child = rl.getChildAt(i);
            if (child instanceof AdView) {
                // Get layout params (preserving margins)
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    int bottomMargin = mlp.bottomMargin;
                    // The margin moves into the container's bottom padding, so the gap below the
                    // ad stays the same while the ad itself sits flush in its container.
                    mlp.bottomMargin = 0;

                    // Remove from original parent
                    rl.removeView(child);

                    // Create container FrameLayout
                    FrameLayout bannerContainer = new FrameLayout(this);
                    bannerContainer.setTag("banner_container_tag");
                    bannerContainer.setBackgroundColor(getColor(R.color.accentBlue));
                    {
                        // Converts 10 dp to pixels; at density 3.0 this gives 30 px.
                        int paddingPx = (int)(getResources().getDisplayMetrics().density * 10.0f);
                        bannerContainer.setPadding( 0, paddingPx, 0, bottomMargin );
                    }

                    // Add ad view to container
                    FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    );
                    bannerContainer.addView(child, frameLp);

                    // Add container to original parent at same position
                    rl.addView(bannerContainer, mlp);
                }
                // Only the first AdView is handled. Leaving the loop also stops it from walking a
                // child list it has just changed; an AdView without margin params is left as it
                // is.
                break;
            }
        }
    }


    public void prepareRecorder(){ }


    /**
     * Restarts rendering on the surface view. A live render thread is simply unpaused. Otherwise,
     * unless a recording is running, it creates a new persistent MediaCodec input surface and a
     * new RenderThread, then registers the thread as a holder callback. If the surface already
     * exists, the create and change callbacks it missed are replayed by hand.
     */
    public final void initSurfaceView() {
        // Resume the render thread of the surface view
        RecordableGLSurfaceView view = surfaceView;
        Thread renderThread = view.renderThread;
        if (renderThread != null && renderThread.isAlive()) {
            view.paused = false;
        } else {
            if (!view.recording.get()) {
                view.inputSurface = MediaCodec.createPersistentInputSurface();
                // RenderThread is an inner class of the view, so it is created through the view
                // instance.
                view.renderThread = view.new RenderThread();
            }
            view.getHolder().addCallback(view.renderThread);
            if (view.getHolder().getSurface().isValid()) {
                view.renderThread.surfaceCreated(view.getHolder());
                view.renderThread.surfaceChanged(view.getHolder(), 1, view.getWidth(), view.getHeight());
            }
            view.paused = true;
        }
        view.paused = false;
        surfaceView.setVisibility(View.VISIBLE);
    }


    /**
     * The camera renderer takes the canvas vertices and the render target's image data takes the
     * NDC vertices. The image data is updated under the renderTarget lock because the render
     * thread reads it while uploading the texture.
     */
    public final void updateOrientation(boolean isPortrait, float[] canvasVertices, float[] ndcVertices) {
        cameraRenderer.updateGeometry(isPortrait, canvasVertices, true);

        synchronized (renderTarget) {
            renderTarget.imageData.updateGeometry(isPortrait, ndcVertices, false);
        }
        if (viewFlags.portrait != isPortrait) viewFlags.portrait = isPortrait;
    }


    public void onSessionStarted(){ }
    /**
     * Copy of the camera pose from the latest frame, paired with poseTimestamp in wall-clock
     * milliseconds; both are written together under poseLock.
     */
    public Pose cameraPose;
    public long poseTimestamp;
    public void onArPause() { }

    /**
     * Draws the current frame through the native renderer. Every exit path calls runFrameTasks, so
     * frame tasks are drained even when nothing is drawn.
     */
    @Override
    public final void onRecordingStateChanged(boolean isRecording) {
        if (session == null) {
            runFrameTasks();
            return;
        }
        if (currentFrame == null) {
            runFrameTasks();
            return;
        }
        // Uploads the frame and its hardware buffer. A failure releases the native resources,
        // which sets the handle to zero so the next check ends the frame.
        if (vulkanHandle != 0) {
            try {
                cameraRenderer.updateFrame(currentFrame, frameBuffer, vulkanHandle);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                releaseVulkan();
            }
        }
        if (vulkanHandle == 0) {
            runFrameTasks();
            return;
        }

        // Skip if tracking is lost
        if (camera != null && camera.getTrackingState() == TrackingState.PAUSED) {
            if (vulkanHandle != 0) {
                try {
                    VulkanApi.render(vulkanHandle, true, isRecording);
                } catch (IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    releaseVulkan();
                }
            }
            runFrameTasks();
            return;
        }

        if (planesDetected && viewWidth != 0) {
            try {
                onRenderFrame();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


        //region DRAW THE NEW FRAME
        if (textureReady && vulkanHandle != 0) {
            try {
                boolean textureSet = false;
                synchronized (renderTarget){
                    if(renderTarget.ready){
                        try{
                            BitmapImageData imageData = renderTarget.imageData;
                            VulkanApi.setTextureInfo(imageData.handle, imageData.textureData);
                            textureSet = true;
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (!textureSet && System.currentTimeMillis() - lastLogTime > 3000) {
                    lastLogTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                releaseVulkan();
            }
        }
        //endregion

        if (vulkanHandle != 0) {
            try {
                // Final native render of the frame, passing the recording flag through.
                VulkanApi.render(vulkanHandle, true, isRecording);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                releaseVulkan();
            }
        }

        runFrameTasks();
    }

    @Override
    public final void onSurfaceReady() {
        AppLogger.debug(TAG, "onContextCreated");

        if (vulkanHandle == 0) {
            return;
        }
        try {
            // Locked because the render thread reads imageData.handle when it uploads the texture.
            synchronized (renderTarget){
                final BitmapImageData texRenderer = renderTarget.imageData;

                VulkanApi.createTextureRenderer(vulkanHandle);
                texRenderer.handle = vulkanHandle;
            }

            cameraRenderer.createRenderer(vulkanHandle);
            VulkanApi.createPlaneRenderer(vulkanHandle);
            planeRenderer.handle = vulkanHandle;
            VulkanApi.createHeapRenderer(vulkanHandle);
            heapRenderer.heapHandle = vulkanHandle;
            VulkanApi.createSinglePlaneRenderer(vulkanHandle);
            singlePlaneRenderer.nativeHandle = vulkanHandle;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            releaseVulkan();
        }
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
        AppLogger.debug(TAG, "onSurfaceChanged :: width & height = " + width + " & " + height);

        this.viewWidth = width;
        this.viewHeight = height;
        DisplayListenerHolder listener = displayListener;
        listener.width = width;
        listener.height = height;
        listener.viewportChanged = true;

        renderTarget.resize(width, height);

        if (pendingAction != null) {
            // The field is cleared before the action runs, so an action that sets a new
            // pendingAction keeps it for the next call.
            PendingAction act = pendingAction;
            pendingAction = null;
            act.run();
        }

        // region SCALE INITIALIZATION:
        float globalScale   = width / ArMeasureShape.referenceSize.x * BuildFlags.uiScale;

        //region RulerOverlay size init
        float textSize = RulerOverlay.labelMargin = 18.0f * globalScale;
        RulerOverlay.verticalPadding = RulerOverlay.horizontalPadding = 16.0f * globalScale;
        //endregion

        ArMeasureShape.labelTextSize    = textSize;

        ArMeasureShape.lineStrokeWidth          = (int)(globalScale * 6.0f);
        ArMeasureShape.circleRadius  = 13.5f * globalScale;
        ArMeasureShape.pointDiameter  = 27.0f * globalScale;
        // Icon sizes scale the touch radii by the same factor, truncated to int.
        ArMeasureShape.iconSize = (int)(ArMeasureShape.touchRadius * globalScale);
        ArMeasureShape.iconSizeLarge   = (int)(ArMeasureShape.touchRadiusLarge * globalScale);
        ArMeasureShape.pointStrokeWidth          = (int)(globalScale * 4.0f);

        ArMeasureShape.textSizePx    = (int)(42.0f * globalScale);
        ArMeasureShape.thinStrokeWidth                   = (int)(2.0f * globalScale);
        // Angle-label sizes derive from 45 × scale; at scale 3 that is 135, giving frameScale 432
        // and frameOffset 13.5.
        float angleLabelBase = globalScale * 45.0f;
        ArMeasureShape.maxAngle                              = angleLabelBase;
        ArMeasureShape.frameScale                                  = 3.2f * angleLabelBase;
        ArMeasureShape.frameOffset                                  = angleLabelBase * 0.1f;

        // pointA is the screen centre, for example (540, 960) on a 1080×1920 surface.
        ArMeasureShape.pointA.x   = width * .5f;
        ArMeasureShape.pointA.y  = height * .5f;

        ArMeasureOverlay.strokeWidth  = (int)(globalScale * 4.0f);

        //region MeasureOverlay size init
        MeasureOverlay.updateScale(width);
        MeasureOverlay.scheduleScale(width, height);
        //endregion

        //region Label paint init
        PaintConfig.fontSize = 250.0f * globalScale;
        PaintConfig.strokeSize = globalScale * 60.0f;
        PaintConfig.strokePaint.setStrokeWidth(6.0f * globalScale);
        //endregion

        ArMeasureShape.setLastHitPoint(null);
    }

    /** @noinspection FieldCanBeLocal*/
    public long lastLogTime = System.currentTimeMillis();
    @Override
    public final void onDrawFrame() {
        synchronized (taskLock) {
            // An exception stops the drain and skips deferredTask for this frame; the tasks left
            // over run next frame.
            try{
                while (pendingTasks.size() > 0) {
                    Runnable task = pendingTasks.poll();
                    if (task != null) {
                        task.run();
                    }
                }
                if (deferredTask != null) {
                    deferredTask.run();
                    deferredTask = null;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // Without a session, planes count as lost, but GL tasks still run so they don't pile up.
        if (session == null) {
            planesDetected = false;
            runQueuedTasks();
            return;
        }

        // Apply pending display geometry
        DisplayListenerHolder listener = displayListener;
        // The geometry is applied before update so the new frame uses the current rotation and
        // size.
        if (listener.viewportChanged) {
            session.setDisplayGeometry(listener.display.getRotation(), listener.width, listener.height);
            listener.viewportChanged = false;
        }

        try {
            currentFrame = session.update();

            //region UPDATE frameBuffer
            if (frameBuffer != null) {
                frameBuffer.close();
                frameBuffer = null;
            }
            frameBuffer = currentFrame.getHardwareBuffer();
            //endregion

            camera = currentFrame.getCamera();
            // try-with-resources releases the point cloud once the renderer has read it.
            try (PointCloud pointCloud = currentFrame.acquirePointCloud()) {
                pointCloudRenderer.update(pointCloud);
            }


            // Skip if tracking is lost
            if (camera != null && camera.getTrackingState() == TrackingState.PAUSED) {
                onPlanesLost();
                planesDetected = false;
                runQueuedTasks();
                return;
            }
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return;
        }

        //region UPDATE cameraPose && sensorPose
        synchronized (poseLock) {
            cameraPose = PoseUtils.clone(camera.getPose());
            poseTimestamp = System.currentTimeMillis();
        }
        synchronized (sensorLock) {
            sensorPose = PoseUtils.clone(currentFrame.getAndroidSensorPose());
        }
        // The hook gets its own copy, separate from the locked cameraPose.
        Pose copiedCameraPose = PoseUtils.clone(camera.getPose());
        PoseUtils.clone(currentFrame.getAndroidSensorPose());

        onPoseUpdated(System.currentTimeMillis(), copiedCameraPose);
        //endregion

        //region KEEP view and projection matrices UP-TO-DATE:
        camera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100.0f);
        camera.getViewMatrix(viewMatrix, 0);
        // Multiplies projection by view in that order, so points go through the view matrix first
        // and the projection second.
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        //endregion

        //region CLEAR render target canvas:
        textureReady = renderTarget.ready;
        if(textureReady) {
            synchronized (renderTarget) {
                if (renderTarget.ready) {
                    renderTarget.bitmap.eraseColor(Color.TRANSPARENT);
                }
            }
        }
        //endregion

        // Check if planes are detected
        if(selectionState == SelectionState.SELECTED) {
            planesDetected = true;
        }
        else{
            planesDetected = false;
            for (Plane plane : session.getAllTrackables(Plane.class)) {
                // Any tracked plane of the three types is enough; the loop stops at the first one.
                if ((plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING || plane.getType() == Plane.Type.VERTICAL || plane.getType() == Plane.Type.HORIZONTAL_DOWNWARD_FACING) && plane.getTrackingState() == TrackingState.TRACKING) {
                    planesDetected = true;
                    break;
                }
            }
        }

        if (planesDetected) {
            onPlanesReady();
            if(textureReady)
                pointCloudRenderer.visible = true;

            try {
                onFrameUpdate();
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            onPlanesLost();
            if(textureReady)
                pointCloudRenderer.visible = false;
        }

        // the update is done in a canvas
        if(textureReady) {
            RenderTarget target = renderTarget;
            float[] matrix = viewProjectionMatrix;
            int width = viewWidth;
            int height = viewHeight;
            if (target != null && width != 0) {
                Canvas canvas = target.canvas;
                try {
                    for (PointCloudRenderer.Drawable drawable
                            : pointCloudRenderer.drawables) {
                        drawable.draw(canvas, matrix, width, height);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            renderTarget.flush();
        }
        runQueuedTasks();
    }

    @Override
    public final void onSurfaceDestroyed() {
        releaseVulkan();
        if (vulkanHandle != 0) {
            synchronized (renderTarget){
                BitmapImageData texRenderer = renderTarget.imageData;
                texRenderer.handle = 0;
            }
            try {
                VulkanApi.clearResources(vulkanHandle);
            }
            catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            releaseVulkan();
        }
        AppLogger.debug(TAG, "onSurfaceDestroyed");
    }

    /**
     * Hardware buffer of the latest frame; onDrawFrame closes it when it replaces it, and the
     * camera renderer receives it each frame.
     */
    public HardwareBuffer frameBuffer = null;
    /**
     * Makes reading and zeroing vulkanHandle one step, so among concurrent callers only one sees
     * the non-zero handle and frees it.
     */
    public final @NonNull Object handleLock = new Object();
    /**
     * Can be called any number of times: a caller that finds the handle already zero returns at
     * once. The renderer copies of the handle are zeroed before clearResources, and a failure is
     * only recorded.
     */
    public final void releaseVulkan() {
        long handle;
        synchronized (handleLock) {
            handle = vulkanHandle;
            vulkanHandle = 0;
        }
        if (handle == 0) {
            return;
        }
        try {
            synchronized (renderTarget) {
                renderTarget.imageData.handle = 0;
            }
            planeRenderer.handle = 0;
            heapRenderer.heapHandle = 0;
            singlePlaneRenderer.nativeHandle = 0;
            VulkanApi.clearResources(handle);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public final void onSurfaceCreated(Surface beautySurface, Surface recordingSurface) {
        AppLogger.debug(TAG, "onSurfaceCreated :: surface view width & height = " + surfaceView.getWidth() + " & " + surfaceView.getHeight());

        synchronized (surfaceLock) {
            prepareRecorder();
        }
        renderTarget.resize(surfaceView.getWidth(), surfaceView.getHeight());

        try {
            vulkanHandle = VulkanApi.initVulkanApi(
                    beautySurface, recordingSurface, getResources().getAssets(),
                    surfaceView.getWidth(), surfaceView.getHeight()
            );
        } catch (Exception e) {
            // If initVulkanApi throws, the assignment never happens, so vulkanHandle still holds
            // its earlier value. That is the value cleared here. A cleanup failure is recorded by
            // releaseVulkan.
            try {
                if (vulkanHandle != 0) releaseVulkan();
            } catch (Exception e2) {
                e.addSuppressed(e2);
            }
            FirebaseCrashlytics.getInstance().recordException(e);
            releaseVulkan();
        }
    }

    private static final String TAG = "||||ARBaseActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region DEVICE CAMERA CAPABILITIES REPORT
        {
            // Camera ids whose characteristics can be read are logged as supported, and those that
            // throw as unsupported, each list joined with commas.
            CameraManager manager = (CameraManager)getSystemService(Context.CAMERA_SERVICE);
            List<String> supported = new ArrayList<>();
            List<String> unsupported = new ArrayList<>();

            String[] ids;
            try {
                ids = manager.getCameraIdList();
            } catch (CameraAccessException e) {
                // A failure to list cameras is rethrown unchecked, so onCreate stops here.
                throw rethrow(e);
            }
            for (String id : ids) {
                try {
                    manager.getCameraCharacteristics(id);
                    supported.add(id);
                }
                catch (Throwable ignored) {
                    unsupported.add(id);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("value", String.join(",", supported));
            bundle.putString("variant", String.join(",", unsupported));
            AnalyticsLogger.logEvent(bundle, "camera_config");
        }
        //endregion

        setContentView(R.layout.activity_main);

        //region OpenCV initialization.
        {
            Log.d("OpenCV/StaticHelper", "First attempt to load libs");
            Log.d("OpenCV/StaticHelper", "Trying to load library opencv_java4");
            boolean load_ok = false;
            try {
                // Loads the OpenCV native library through the JavaCPP loader. On an
                // UnsatisfiedLinkError the activity carries on without it, and only the log shows
                // the failure.
                org.bytedeco.javacpp.Loader.load(org.bytedeco.opencv.opencv_java.class);
                load_ok = true;
                Log.d("OpenCV/StaticHelper", "Library opencv_java4 loaded");
            } catch (UnsatisfiedLinkError e) {
                Log.d("OpenCV/StaticHelper", "Cannot load library \"opencv_java4\"");
                e.printStackTrace();
            }
            if (load_ok) {
                Log.d("OpenCV/StaticHelper", "First attempt to load libs is OK");
                String eol = System.getProperty("line.separator");
                // Logs OpenCV's build information one line at a time.
                for (String str : Core.getBuildInformation().split(eol))
                    Log.i("OpenCV/StaticHelper", str);
            } else {
                Log.d("OpenCV/StaticHelper", "First attempt to load libs fails");
            }
        }
        //endregion

        //region READ RESULT
        // Process result from scan doc.
        final Intent intent = getIntent();
        if (intent != null) {
            final ScanResult scanResult = intent.getParcelableExtra("document_scan_result");
            if (scanResult != null) {
                scanResultUri = scanResult.uri;
                scanResultName = scanResult.name;
            }
        }
        //endregion

        planesMessageState = PlanesMessageState.CAN_SHOW_PLANES_DETECTION_MESSAGE;

        // Setup renderer.
        renderTarget = new RenderTarget();
        surfaceView = findViewById(R.id.surfaceview);
        surfaceView.setRendererCallbacks(this);
        overlayRenderer = new ArMeasureOverlay();
        // One-shot layout listener that records the first measured size. It removes itself first,
        // so it fires only once.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Always unregister immediately
                surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                viewWidth = surfaceView.getWidth();
                viewHeight = surfaceView.getHeight();
            }
        });

        // Translucent surface format
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        displayListener = new DisplayListenerHolder(this);

        viewFlags = new ViewFlags();
        planesDetected    = false;

        setupBannerAd();

        //region AR CONFIG
        ArCoreInitializer.initialize();
        // The session is created through this callback bundle when the observer's lifecycle events
        // fire; ArSessionInvoker receives this activity.
        getLifecycle().addObserver(new CameraPermissionObserver(this, new CallbackBundle(
                new SessionFactory(),
                new ArSessionInvoker(this, 0),
                new ErrorCallback(0),
                new ResultCallback(0),
                new ClosedCallback(),
                new FailureCallback(0)
        )));
        //endregion
    }

    @Override
    public void onDestroy() {
        AppLogger.debug(TAG, "onDestroy");

        if (activityReady) {
            displayListener.viewportChanged = true;
            releaseVulkan();
            if (session != null) {
                Session s = session;
                session = null;
                close(s);
            }
        }
        super.onDestroy();
    }

    /**
     * Pauses and then closes the session. An IllegalStateException is always sent to Crashlytics,
     * and logged at ERROR with its stack trace only when the logger is enabled and its minimum
     * level allows ERROR.
     */
    private void close(Session session) {
        AppLogger.info("ARSession", "close: resumed=" + resumed + ", finishing=" + isFinishing());
        try {
            session.pause();
            // resumed is cleared only if pause did not throw.
            resumed = false;
            session.close();
        } catch (IllegalStateException e) {
            AppLogger.Level level = AppLogger.Level.ERROR;
            if (AppLogger.minLevel.compareTo(level) <= 0 && AppLogger.enabled) {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                printWriter.flush();
                AppLogger.log(level,
                        new Pair<>("message", "close failed"),
                        new Pair<>("stacktrace", writer.toString()),
                        new Pair<>("tag", "ARSession")
                );
            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onPause() {
        if (activityReady) {
            ArCoreInitializer.initialize();
            displayListener.context.getSystemService(DisplayManager.class).unregisterDisplayListener(displayListener);
            surfaceView.pauseRendering();
            surfaceView.setVisibility(View.GONE);
            onArPause();
            if (session != null) {
                AppLogger.info("ARSession", "pause (onPause): resumed=" + resumed);
                session.pause();
                resumed = false;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BuildFlags.isAdFree) {
            //region REMOVE already existing AdView(s) from previous
            ViewGroup rl = findViewById(R.id.corner_rl);
            if (rl != null) {

                //region Remove existing ad container
                View existing = rl.findViewWithTag("banner_container_tag");
                if (existing != null) {
                    rl.removeView(existing);
                }
                //endregion
            }
            //endregion
        }


        //region CHECK SOME BASIC CONTROLS ARE AVAILABLE
        if (!ArCoreApk.getInstance().checkAvailability(getApplicationContext()).isSupported()) {
            AnalyticsLogger.logEvent(null, "config_not_supported_error");
            final String message = getString(R.string.ar_not_supported);
            runOnUiThread(new ShowToastTask(0, this, message));
            finish();
        }
        //endregion
    }

    @Override
    public final void onStop() {
        AppLogger.debug(TAG, "onStop");

        Dialog dialog = DialogHolder.dialog;
        if (dialog != null) dialog.dismiss();

        super.onStop();
    }

    public enum SelectionState {
        SELECTED,
        NOT_SELECTED
    }
    /**
     * The portrait flag is volatile because updateOrientation writes it and other threads may read
     * it.
     */
    public static final class ViewFlags {
        public volatile boolean portrait;
    }
    /**
     * Created in onCreate.
     */
    public ArMeasureOverlay overlayRenderer;
}

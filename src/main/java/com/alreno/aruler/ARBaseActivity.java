/*
 * Runs an ARCore measuring screen. On resume it creates and configures a shared-camera session,
 * and it passes a recordable GL surface the callbacks h, l, m, o, j and p, which log the surface,
 * set up the renderers, size the viewport and overlay bitmap, advance the session, and draw. o()
 * updates the session, copies the poses, builds the matrices, decides whether planes are tracked
 * and paints point-cloud elements into the overlay bitmap; j() then draws the camera image,
 * subclass content and that overlay from the frame o() stored. Subclasses join in through the
 * empty on… hooks and three task queues, each guarded by its own lock, while volatile fields carry
 * state between the UI and render threads.
 */
package com.alreno.aruler;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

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
import com.google.ar.core.SharedCamera;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.FatalException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alreno.aruler.help_activities.FullScreenActivity;
import com.alreno.aruler.video_recording.RecordableGLSurfaceView;
import com.uncorkedstudios.android.view.recordablesurfaceview.RecordableSurfaceView;

import compat.PermissionState;

import config.AppConfig;

import device.DeviceUtils;
import device.PermissionCancelListener;
import device.PermissionOkListener;

import dimens.UiDimens;

import features.ArFeatures;

import feedback.DialogUtils;
import feedback.ShowToastRunnable;
import feedback.ToastUtils;

import geometry.Vector2;

import holders.TextureHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;

import lifecycle.ArLifecycle;

import overlay.CameraRenderer;
import overlay.OverlayManager;
import overlay.OverlayPaint;

import rendering.BackgroundDrawer;
import rendering.DisplayRotationHelper;
import rendering.DrawableOverlay;
import rendering.ObjectRenderer;
import rendering.OverlayRenderer;
import rendering.PlaneRenderer;

import scaling.ScaleHelper;

import scene.SceneRenderer;

import support.PermissionRequest;

public class ARBaseActivity extends FullScreenActivity implements RecordableSurfaceView.a_2 {

    /**
     * Only CAN_SHOW_PLANES_DETECTION_MESSAGE is assigned in this class, in onCreate and onResume,
     * so every resume restarts the message cycle.
     */
    public enum PlanesMessageState {
        CAN_SHOW_PLANES_DETECTION_MESSAGE,
        PLANES_DETECTION_MESSAGE_IS_SHOWING,
        INITIALIZED
    }

    /**
     * While selectionState is SELECTED, o() treats planes as detected without scanning trackables,
     * so the subclass plane hooks keep running.
     */
    public enum SelectionState {
        SELECTED,
        NOT_SELECTED
    }

    /**
     * onResume requests the camera permission only while this is below 1, so the system dialog
     * appears at most once per activity instance.
     */
    public int permissionRequestCount =0;
    /**
     * Cleared in onCreate; once set, the next onResume without camera permission finishes the
     * activity.
     */
    public boolean cameraPermissionDenied =false;

    public CameraRenderer cameraRenderer;
    public RecordableGLSurfaceView surfaceView;
    /**
     * Zero until the first global layout of the surface view; written on the UI thread and read on
     * the render thread. j() and o() skip the drawing that needs them while the width is zero.
     */
    public volatile int surfaceWidth = 0;
    public volatile int surfaceHeight = 0;

    /**
     * True when o() last found a tracked plane or the selection is SELECTED; reset on resume, when
     * there is no session and when camera tracking is PAUSED.
     */
    public volatile boolean planesDetected;

    // ar session
    public Session arSession;
    /**
     * Taken from the session's config in onResume and compared with frontCameraId to set
     * usesFrontCamera.
     */
    public String cameraId;
    public CameraConfig cameraConfig;
    /**
     * Both set by arSession.update() in o(); j() draws from them, so they stay null until the
     * first successful update.
     */
    public Frame currentFrame;
    public Camera arCamera;
    /**
     * Carries the viewport size and a viewportChanged flag from m() to o(); it is registered as a
     * display listener only between onResume and onPause.
     */
    public DisplayRotationHelper displayHelper;
    /**
     * Run once by o() after the GL queue is drained, then cleared.
     */
    public Runnable afterGlTask;
    // GL-renderers
    public final BackgroundDrawer backgroundRenderer = new BackgroundDrawer();
    public final SceneRenderer planeRenderer = new SceneRenderer();
    public final DrawableOverlay pointCloudRenderer = new DrawableOverlay();
    public final ObjectRenderer augmentedRenderer = new ObjectRenderer();
    public final PlaneRenderer planeOverlayRenderer = new PlaneRenderer();
    /**
     * Overlay bitmap, canvas and renderer; code here synchronizes on this object when touching its
     * dirty flag, bitmap or renderer.
     */
    public OverlayManager overlayBuffer;
    /**
     * Copies from the latest tracked frame, with the wall-clock time in milliseconds of the copy;
     * read the camera pose and time under cameraPoseLock and the sensor pose under sensorPoseLock.
     */
    public Pose lastCameraPose;
    public long lastPoseTimestamp;
    public Pose lastSensorPose;
    /**
     * stateLock is held while onGlSurfaceReady runs.
     */
    public final Object stateLock = new Object(), cameraPoseLock = new Object(), sensorPoseLock = new Object();


    public final TextureHolder measurementStore = new TextureHolder();

    // ar geometry
    public final float[] projectionMatrix = new float[16];
    /**
     * Recomputed in o() on each tracked frame; viewProjectionMatrix is projection times view,
     * taking world points to clip space.
     */
    public final float[] viewMatrix = new float[16];
    public final float[] viewProjectionMatrix = new float[16];

    // menu state
    public volatile SelectionState selectionState;
    public volatile SelectionState previousSelectionState;
    public volatile PlanesMessageState planesMessageState;
    /**
     * Snapshot of overlayBuffer.dirty from o(); when true, o() has already erased the bitmap, and
     * j() draws the overlay.
     */
    public boolean overlayReady;

    // camera sharing mode
    public SharedCamera sharedCamera;
    /**
     * Set in onResume to the first back-facing camera reporting depth output, or left null.
     */
    public String frontCameraId = null;
    /**
     * True when the session's camera is that depth camera; only then does onResume fetch
     * sharedCamera.
     */
    public boolean usesFrontCamera = false;

    public String folderPath, docPath;

    // other
    public final Object lock=new Object(), glTaskLock=new Object(), frameTaskLock=new Object(), sessionTaskLock=new Object();
    /**
     * glTasks are drained at the start of o(), frameTasks at each exit of j(), and sessionTasks at
     * most exits of o(); each queue is touched only under its matching lock.
     */
    public final LinkedList<Runnable> glTasks = new LinkedList<>(), sessionTasks = new LinkedList<>(), frameTasks = new LinkedList<>();
    /**
     * Starts at construction, so an overlay error within the first 3000 ms shows no toast.
     */
    public long lastErrorToastTime=System.currentTimeMillis();

    public static final int DEFAULT_MODE = 0;

    /**
     * Holds both the activity monitor and sessionTaskLock while appending; the task runs at the
     * next runSessionTasks call, on the thread that calls o().
     */
    public final synchronized void postToSessionThread(Runnable runnable){
        synchronized (sessionTaskLock) {
            sessionTasks.add(runnable);
        }
    }
    /**
     * Drains in FIFO order under frameTaskLock, so tasks this thread adds during the loop run in
     * the same pass; a throwing task is not caught here, and the tasks after it stay queued.
     */
    public final void runFrameTasks(){
        synchronized (frameTaskLock) {
            while (frameTasks.size() > 0) {
                Runnable task = frameTasks.poll();
                if (task != null) task.run();
            }
        }
    }
    /**
     * If a task throws, the loop stops; the failing task is already removed, and the rest wait for
     * the next call.
     */
    public final void runSessionTasks(){
        synchronized (sessionTaskLock) {
            try {
                while (sessionTasks.size() > 0) {
                    Runnable task = sessionTasks.poll();
                    if (task != null) task.run();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * o() calls onTrackingLost, onFrameStart and onPlanesFound; j() calls onTrackingReady; h()
     * calls onGlSurfaceReady under stateLock; onResume calls onCameraSetup; onPause calls
     * onSessionPaused.
     */
    public void onTrackingReady(){}
    public void onTrackingLost(){}
    public void onPlanesFound(){}
    public void onSessionPaused(){}
    public void onCameraSetup(){}
    public void onGlSurfaceReady(){}
    public void onFrameStart(){}

    /**
     * Filters for 30 fps and requires the depth sensor only under the same condition onResume uses
     * for onCameraSetup. Returns null when there is no session or no config passes the filter.
     */
    public final CameraConfig createCameraConfig(){
        int isDepthSupported = ArFeatures.depthSensorEnabled && frontCameraId != null && DeviceUtils.isCompatibleDevice() ? 1 : 0;

        CameraConfig chosenCameraConfig = null;
        if(arSession == null)Log.e("||||ARBaseActivity", "getCameraConfig :: session is NULL !!!");
        else {
            CameraConfigFilter filter = new CameraConfigFilter(arSession);
            filter.setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30));

            if (isDepthSupported == 1) {
                filter.setDepthSensorUsage(EnumSet.of(CameraConfig.DepthSensorUsage.REQUIRE_AND_USE));
            } else {
                filter.setDepthSensorUsage(EnumSet.of(CameraConfig.DepthSensorUsage.DO_NOT_USE));
            }
            // choose the config whose image area is closest to 640x480
            float minFocusDiff = Float.MAX_VALUE;
            // Example: 640 × 480 gives a diff of 0 and wins; 1280 × 720 gives 921600 − 307200 =
            // 614400. Strict < keeps the first of equally close configs.
            for (CameraConfig item : arSession.getSupportedCameraConfigs(filter)) {
                Size imageSize = item.getImageSize();
                float diff = Math.abs(640 * 480f - imageSize.getWidth() * imageSize.getHeight());
                if (diff < minFocusDiff) {
                    chosenCameraConfig = item;
                    minFocusDiff = diff;
                }
            }
        }
        return chosenCameraConfig;
    }
    /**
     * Does nothing when the depth sensor feature is on. Ids are added only to an empty list, so
     * repeated calls hand layoutHelper the same two ids.
     */
    public final void setupOverlayViews(){
        if (!ArFeatures.depthSensorEnabled) {
            if (overlayViewIds.isEmpty()) {
                overlayViewIds.add(R.id.surfaceview);
                overlayViewIds.add(R.id.bottom_sheet);
            }
            ViewGroup viewGroup = findViewById(R.id.corner_rl);
            layoutHelper.configureViews(viewGroup, overlayViewIds);
        }
    }

    /**
     * Called from o() on each tracked frame with a fresh copy of the camera pose and the current
     * wall-clock time, so overriders may keep the pose.
     */
    public void onPoseUpdated(Pose pose, long poseTimestamp) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load opency
        org.opencv.android.b_2.a();
        // reset permission flag
        cameraPermissionDenied = false;

        // handle intent
        Intent intent = getIntent();
        // Missing extras leave docPath and folderPath null.
        if (intent != null){
            docPath = intent.getStringExtra("Doc path");
            folderPath = intent.getStringExtra("Folder path");
        }

        // base views settings
        setContentView(R.layout.activity_main);
        planesMessageState = PlanesMessageState.CAN_SHOW_PLANES_DETECTION_MESSAGE;
        // Created before the surface gets its callbacks, since l(), m(), o(), j() and onDestroy
        // dereference it.
        overlayBuffer = new OverlayManager();
        surfaceView = findViewById(R.id.surfaceview);
        surfaceView.setRendererCallbacks(this);

        cameraRenderer = new CameraRenderer();
        // The listener removes itself on its first call, so the size is recorded once; later size
        // changes reach m().
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        surfaceWidth=surfaceView.getWidth();
                        surfaceHeight=surfaceView.getHeight();
                    }
                });
        // A transparent surface format lets views behind the surface show where nothing is drawn.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        displayHelper = new DisplayRotationHelper(this);
        viewFlags = new ViewFlags();

        planesDetected = false;

        setupOverlayViews();
    }
    /**
     * Holds a single flag; onCreate creates the one instance.
     */
    public static final class ViewFlags {
        public boolean visible;
    }
    public ViewFlags viewFlags;
    /**
     * Filled by setupOverlayViews, once.
     */
    public final ArrayList<Integer> overlayViewIds = new ArrayList<>();

    @Override
    public void onDestroy() {
        Log.e("||||ARBaseActivity", "onDestroy");
        // surface stuff stopping
        displayHelper.viewportChanged = true;
        // Frees the background and overlay GL objects by id; the overlay's are freed under the
        // overlayBuffer lock, as everywhere else.
        BackgroundDrawer background = backgroundRenderer;
        GLES20.glDeleteShader(background.program);
        GLES20.glDeleteTextures(1, new int[]{background.textureId}, 0);
        synchronized (overlayBuffer) {
            OverlayRenderer renderer = overlayBuffer.renderer;
            GLES20.glDeleteShader(renderer.program);
            GLES20.glDeleteTextures(1, new int[]{renderer.textureId}, 0);
        }
        // ARCore stuff stopping
        if (arSession != null) {
            // Closing and nulling the session means any later onResume builds a new one.
            arSession.close();
            arSession = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.e("||||ARBaseActivity", "onPause");
        // Everything else is stopped before the session pauses: the display listener, the surface
        // and the subclass hook. The session itself is kept, so onResume reuses it.
        ArLifecycle.pause();
        displayHelper.context.getSystemService(DisplayManager.class).unregisterDisplayListener(displayHelper);
        surfaceView.paused = true;
        surfaceView.setVisibility(View.GONE);
        onSessionPaused();
        if (arSession != null) {
            arSession.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {            // camera permission request
            // Re-reads the current permission state rather than relying on grantResults.
            boolean is_allowed = PermissionState.check(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
            if (!is_allowed) {
                // Permission denied: explain it and offer the settings
                DialogUtils.showPermissionDialog(this, new PermissionOkListener(this, 0), new PermissionCancelListener(this, 0), getBaseContext().getString(R.string.camera_denied_explanation_text), getString(R.string.menu_settings));
            }
        }
    }

    @Override
    public void onResume() {
        Log.e("||||ARBaseActivity", "onResume");
        super.onResume();
        ArLifecycle.resume();

        // Plane state is reset on every resume so detection starts over.
        planesDetected = false;
        planesMessageState = PlanesMessageState.CAN_SHOW_PLANES_DETECTION_MESSAGE;

        // Camera Permission
        boolean cameraIsAllowed = PermissionState.check(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        // Without permission onResume always returns before touching the session; the request goes
        // out at most once, and the activity finishes if cameraPermissionDenied is already set.
        if (!cameraIsAllowed) {
            if(permissionRequestCount < 1){            // request CAMERA permission each activity (no more than 1 time during it)
                permissionRequestCount++;
                PermissionRequest.request(this, new String[]{Manifest.permission.CAMERA}, 5);
            }
            if(cameraPermissionDenied)finish();                 // finish activity if no permission was granted
            return;
        }

        // The session is built only once and kept across pauses. Any creation failure is recorded,
        // toasted and ends the activity; the specific unavailability types are caught before the
        // generic Exception.
        if (arSession == null) {
            Exception exception = null;
            String message = null;
            try {
                arSession = new Session(this, EnumSet.of(Session.Feature.SHARED_CAMERA));
            } catch (UnavailableArcoreNotInstalledException e) {
                exception = e;
                message = AppData.notInstalledMessage;
            } catch (UnavailableApkTooOldException e) {
                exception = e;
                message = AppData.apkTooOldMessage;
            } catch (UnavailableSdkTooOldException e) {
                exception = e;
                message = AppData.sdkTooOldMessage;
            } catch (Exception e) {
                exception = e;
                message = AppData.genericSessionMessage;
            }
            if (message != null) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                logEvent("ar_session_creation_error");
                runOnUiThread(new ShowToastRunnable(this, message));
                finish();
                return;
            }
        }
        // Read before createCameraConfig below may change the session's config.
        cameraId = arSession.getCameraConfig().getCameraId();
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        // On Android P and newer, every camera is scanned; a CameraAccessException leaves
        // frontCameraId unchanged, and older versions never set it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            try {
                // find a back-facing camera with depth output
                String[] cameraIds = manager.getCameraIdList();
                String foundCameraId = null;
                for (String id : cameraIds) {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                    int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                    // Cameras that report no capabilities are skipped.
                    if (capabilities == null) continue;
                    boolean isBackFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                            == CameraCharacteristics.LENS_FACING_BACK;
                    boolean hasDepthOutput = false;
                    for (int capability : capabilities) {
                        if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT) {
                            hasDepthOutput = true;
                        }
                    }
                    if (hasDepthOutput && isBackFacing) {
                        foundCameraId = id;
                        break;
                    }
                }
                frontCameraId = foundCameraId;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        // check mode of camera
        if (frontCameraId != null)
            usesFrontCamera = cameraId.contentEquals(frontCameraId);

        // configure ARCore session
        Config config = new Config(arSession);
        // All optional ARCore features are off; LATEST_CAMERA_IMAGE makes update() return without
        // blocking for a new image.
        config.setLightEstimationMode(Config.LightEstimationMode.DISABLED);
        config.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED);
        config.setInstantPlacementMode(Config.InstantPlacementMode.DISABLED);
        config.setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED);
        config.setDepthMode(Config.DepthMode.DISABLED);
        config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
        // set focus type
        if(ArFeatures.autoFocusEnabled)
            config.setFocusMode(Config.FocusMode.AUTO);
        else
            config.setFocusMode(Config.FocusMode.FIXED);
        // check ARCore support
        boolean isSupported = ArCoreApk.getInstance().checkAvailability(getApplicationContext()).isSupported();
        // Unsupported devices finish the activity before the config is applied.
        if (!isSupported){
            logEvent("config_not_supported_error");
            String message = getString(R.string.ar_not_supported);
            runOnUiThread(new ShowToastRunnable(this, message));
            finish();
            return;
        }
        arSession.configure(config);
        // The shared camera is fetched only when the session runs on the depth camera.
        if(usesFrontCamera)sharedCamera = arSession.getSharedCamera();
        // set config for default camera
        cameraConfig = createCameraConfig();
        // A null result leaves the session's current camera config in place.
        if (cameraConfig != null) arSession.setCameraConfig(cameraConfig);

        // now we are ready to setup other classes
        boolean depthSupported = ArFeatures.depthSensorEnabled && frontCameraId != null
                && DeviceUtils.isCompatibleDevice();
        // Same condition as createCameraConfig's depth requirement.
        if(depthSupported)
            onCameraSetup();

        // start playing ARScene
        try {
            // The resume, pause, resume sequence shares one try; either exception is logged,
            // toasted and finishes the activity, and execution then continues to the rendering
            // start below.
            arSession.resume();
            arSession.pause();
            arSession.resume();
        } catch (CameraNotAvailableException e) {
            // the camera is not available: show a message and close the activity
            e.printStackTrace();
            logEvent("camera_not_available_error");
            String message = getString(R.string.arcore_resume_camera_error);
            runOnUiThread(new ShowToastRunnable(this, message));
            finish();
        }catch (FatalException e){
            e.printStackTrace();
            logEvent("session_resume_error");
            String message = getString(R.string.arcore_resume_error);
            runOnUiThread(new ShowToastRunnable(this, message));
            finish();
        }

        // Rendering and the display listener start only here, after the session is resumed;
        // onPause undoes both.
        surfaceView.startRendering();
        surfaceView.setVisibility(View.VISIBLE);
        displayHelper.context.getSystemService(DisplayManager.class).registerDisplayListener(displayHelper, null);
    }
    @Override
    public final void onStop(){
        Log.e("||||ARBaseActivity", "onStop");
        super.onStop();
    }

    // GL surface created
    @Override
    public final void h() {
        // Logs the surface size and runs the subclass hook while holding stateLock, so it does not
        // overlap other code holding that lock.
        Log.e("||||ARBaseActivity", "onSurfaceCreated :: surface view width & height = " + surfaceView.getWidth() + " & " + surfaceView.getHeight());
        synchronized (stateLock) {
            onGlSurfaceReady();
        }
    }

    // draws a frame
    @Override
    public final void j() {
        // Every exit path drains frameTasks, including the early ones with no session or no frame
        // yet.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // rendering:
        if (arSession == null){runFrameTasks();return;}

        Frame frame = currentFrame;
        if (frame == null){ runFrameTasks();return;}

        // render the camera background
        BackgroundDrawer background = backgroundRenderer;
        // UVs are transformed only when ARCore reports a geometry change; the transformed array
        // carries over between frames.
        if (frame.hasDisplayGeometryChanged()) {
            frame.transformDisplayUvCoords(background.quadTexCoords, background.quadTexCoordsTransformed);
        }
        if (frame.getTimestamp() != 0) {
            // Depth testing and depth writes are off while the full-screen quad is drawn, so the
            // camera image leaves the depth buffer free for later content; both are restored
            // afterwards.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthMask(false);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, background.textureId);
            GLES20.glUseProgram(background.program);
            // Four vertices drawn as a triangle strip, with 3 floats per position and 2 per
            // texture coordinate.
            GLES20.glVertexAttribPointer(background.positionAttrib, 3, GLES20.GL_FLOAT, false, 0, background.quadCoords);
            GLES20.glVertexAttribPointer(background.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, background.quadTexCoordsTransformed);
            background.bindUniforms();
            GLES20.glEnableVertexAttribArray(background.positionAttrib);
            GLES20.glEnableVertexAttribArray(background.texCoordAttrib);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(background.positionAttrib);
            GLES20.glDisableVertexAttribArray(background.texCoordAttrib);
            GLES20.glDepthMask(true);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }
        // With tracking PAUSED, only the background is drawn this frame.
        if (arCamera.getTrackingState() == TrackingState.PAUSED) {
            runFrameTasks();
            return;
        }
        // if planes are detected, let subclasses render their content
        if(planesDetected && surfaceWidth != 0) {
            try {
                onTrackingReady();
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        if(overlayReady) {
            boolean isError = false;
            // draw text
            synchronized (overlayBuffer) {
                // Re-checked under the lock; a render error only sets a flag, so the toast is
                // shown outside the lock.
                if (overlayBuffer.dirty) {
                    try{
                        overlayBuffer.renderer.draw();
                    }catch (Exception e){
                        isError = true;
                        e.printStackTrace();
                    }
                }
            }
            // Toasts are throttled: an error 5000 ms after the last toast shows one, another 1000
            // ms later does not.
            if (isError && System.currentTimeMillis() - lastErrorToastTime > 3000){
                lastErrorToastTime = System.currentTimeMillis();
                ToastUtils.showToast(this, getString(R.string.error));
            }
        }
        runFrameTasks();
    }

    // GL context created
    @Override
    public final void l() {
        Log.e("||||ARBaseActivity", "onContextCreated");
        // Renderers initialize in order, overlay first; an IOException from one skips the rest.
        // The background texture id then goes to the session so ARCore writes camera images into
        // it, but only if a session already exists.
        try {
            synchronized (overlayBuffer){
                overlayBuffer.renderer.init(this);
            }
            backgroundRenderer.init(this);
            planeRenderer.init(this);
            augmentedRenderer.init(this);
            planeOverlayRenderer.init(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(arSession != null) arSession.setCameraTextureName(backgroundRenderer.textureId);
    }

    // GL surface size changed
    @Override
    public final void m(int width, int height) {
        Log.e("||||ARBaseActivity", "onSurfaceChanged :: width & height = " + width + " & " + height);
        // Applied to the session by the next o() call, which clears the flag.
        displayHelper.viewportWidth = width;
        displayHelper.viewportHeight = height;
        displayHelper.viewportChanged = true;
        GLES20.glViewport(0, 0, width, height);

        // recreate the overlay bitmap, its longer side is 2000 px
        OverlayManager overlay = overlayBuffer;
        overlay.width = width;
        overlay.height = height;
        // Example: 1080 × 1920 gives aspect 0.5625 and a 1125 × 2000 bitmap; 1920 × 1080 gives
        // about 1.778 and 2000 × 1125.
        float aspect = (float) width / (float) height;
        int bitmapWidth;
        int bitmapHeight;
        if (aspect > 1.0f) {
            bitmapHeight = (int) (2000 / aspect);
            bitmapWidth = 2000;
        } else {
            bitmapWidth = (int) (2000 * aspect);
            bitmapHeight = 2000;
        }
        // A zero width or height (aspect 0 or infinite) rounds a side down to 0; the 1000 × 2000
        // fallback keeps createBitmap from getting a zero dimension.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            bitmapWidth = 1000;
            bitmapHeight = 2000;
        }
        // The canvas is reset and scaled so drawing in surface pixels fills the bitmap; for 1080 ×
        // 1920 into 1125 × 2000 both factors are about 1.0417. Setting dirty makes the next o()
        // clear and present it.
        Bitmap bitmap = overlay.bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        overlay.canvas.setBitmap(bitmap);
        overlay.canvas.setMatrix(null);
        overlay.canvas.scale(bitmapWidth / (float) width, bitmapHeight / (float) height);
        overlay.dirty = true;

        // Runs on this thread after the new bitmap is in place.
        if (surfaceChangedCallback != null) surfaceChangedCallback.run();

        // scale UI sizes to the surface width
        Vector2 screenSize = AppData.screenSize;
        // Every size below is a base value times width / screenSize.x. A 540 px surface on a 1080
        // px screen gives scale 0.5: primary text 9, marker 22.5 with outer 72 and gap 2.25. These
        // are static fields shared with all code that reads AppConfig, UiDimens and OverlayPaint.
        float scale = width / screenSize.x;
        float primarySize = UiDimens.primarySize = 18.0f * scale;
        UiDimens.tertiarySize = UiDimens.secondarySize = 16.0f * scale;
        AppConfig.labelTextSize = primarySize;
        AppConfig.labelPadding = (int) (scale * 6.0f);
        AppConfig.pointRadius = 13.5f * scale;
        AppConfig.pointOuterRadius = 27.0f * scale;
        AppConfig.offsetX = (int) (AppConfig.baseOffsetX * scale);
        AppConfig.offsetY = (int) (AppConfig.baseOffsetY * scale);
        // Int casts truncate: at scale 0.5 this is 2, labelPadding is 3 and thinLineWidth is 1.
        AppConfig.lineWidth = (int) (scale * 4.0f);
        AppConfig.iconSize = (int) (42.0f * scale);
        AppConfig.thinLineWidth = (int) (2.0f * scale);
        float markerSize = scale * 45.0f;
        AppConfig.markerSize = markerSize;
        AppConfig.markerOuterSize = 3.2f * markerSize;
        AppConfig.markerGap = markerSize * 0.1f;
        // Both points are reset to the surface middle, e.g. 540, 960 for 1080 × 1920.
        Vector2 center = AppConfig.screenCenter;
        center.x = width * 0.5f;
        center.y = height * 0.5f;
        Vector2 targetPoint = AppConfig.targetPoint;
        targetPoint.x = center.x;
        targetPoint.y = center.y;
        CameraRenderer.lineThickness = (int) (width / screenSize.x * 4.0f);
        ScaleHelper.update(width);
        float paintScale = width / screenSize.x;
        OverlayPaint.maxSize = 250.0f * paintScale;
        OverlayPaint.minSize = paintScale * 60.0f;
        OverlayPaint.strokePaint.setStrokeWidth(6.0f * paintScale);
        AppConfig.refresh(null);
    }
    /**
     * Optional hook run at the end of each size change in m().
     */
    public Runnable surfaceChangedCallback;

    // GL surface destroyed
    @Override
    public final void p() {
        Log.e("||||ARBaseActivity", "onSurfaceDestroyed");
    }

    // updates the session before a frame is drawn
    @Override
    public final void o() {
        // run queued GL tasks
        synchronized (glTaskLock){
            // A throwing GL task aborts the rest of the queue for this call, and afterGlTask then
            // also stays pending until a later pass.
            try{
                while (glTasks.size() > 0) {
                    Runnable task = glTasks.poll();
                    if (task != null) {
                        task.run();
                    }
                }
                if(afterGlTask != null){
                    afterGlTask.run();
                    afterGlTask = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Without a session, planes are cleared and session tasks still run, so posted work is not
        // held up.
        if(arSession==null){
            planesDetected = false;
            runSessionTasks();
            return;
        }
        // prepare ARCamera & camera frame to manipulate with
        if (displayHelper.viewportChanged) {
            arSession.setDisplayGeometry(displayHelper.display.getRotation(), displayHelper.viewportWidth, displayHelper.viewportHeight);
            displayHelper.viewportChanged = false;
        }
        try {
            currentFrame = arSession.update();
            arCamera = currentFrame.getCamera();
            // try-with-resources releases the acquired point cloud right after the renderer's
            // update.
            try (PointCloud pc = currentFrame.acquirePointCloud()) {
                pointCloudRenderer.update(pc);
            }
            // A paused camera ends the pass early; matrices and stored poses keep the previous
            // frame's values.
            if(arCamera.getTrackingState() == TrackingState.PAUSED) {
                onTrackingLost();
                planesDetected = false;
                runSessionTasks(); // also run session tasks
                return;
            }

        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return;
        }
        // Copies are stored so readers on other threads see stable values; the timestamp is
        // wall-clock time, not the frame's timestamp.
        synchronized (cameraPoseLock){
            lastCameraPose = PoseUtils.clone(arCamera.getPose());
            lastPoseTimestamp = System.currentTimeMillis();
        }
        synchronized (sensorPoseLock){
            lastSensorPose = PoseUtils.clone(currentFrame.getAndroidSensorPose());
        }
        Pose cameraPose = PoseUtils.clone(arCamera.getPose()), sensorPose = PoseUtils.clone(currentFrame.getAndroidSensorPose());
        onPoseUpdated(cameraPose, System.currentTimeMillis());
        // Near and far clip planes at 0.1 and 100, in ARCore's meter units.
        arCamera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100.0f);
        arCamera.getViewMatrix(viewMatrix, 0);
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        overlayReady = overlayBuffer.dirty;

        if (overlayReady) {
            // clear the overlay bitmap
            synchronized (overlayBuffer){
                if (overlayBuffer.dirty){
                    overlayBuffer.bitmap.eraseColor(Color.TRANSPARENT);
                }
            }
        }

        // check whether any plane is tracked
        if(selectionState != SelectionState.SELECTED) {
            planesDetected = false;
            for (Plane plane : arSession.getAllTrackables(Plane.class)) {
                if (plane.getType() != Plane.Type.HORIZONTAL_UPWARD_FACING &&
                        plane.getType() != Plane.Type.VERTICAL &&
                        plane.getType() != Plane.Type.HORIZONTAL_DOWNWARD_FACING)
                    continue;
                if (plane.getTrackingState() != TrackingState.TRACKING) {
                    continue;
                }
                planesDetected = true;

                break;
            }
        } else {
            planesDetected = true;
        }
        // onTrackingLost runs on every pass without planes, not just on the change, so overriders
        // must tolerate repeats; point-cloud visibility changes only when the overlay is ready.
        if(planesDetected){
            onFrameStart();
            if(overlayReady) pointCloudRenderer.visible = true;
            try {
                onPlanesFound();
            } catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            onTrackingLost();
            if(overlayReady) pointCloudRenderer.visible = false;
        }

        // Point-cloud elements are projected with this frame's view-projection matrix onto the
        // overlay canvas; drawing waits for a known surfaceWidth, but present() still runs.
        if(overlayReady) {
            OverlayManager overlay = overlayBuffer;
            float[] matrix = viewProjectionMatrix;
            int width = surfaceWidth;
            int height = surfaceHeight;
            if (overlay != null && width != 0) {
                Canvas canvas = overlay.canvas;
                try {
                    for (DrawableOverlay.Element element : pointCloudRenderer.elements) {
                        element.draw(canvas, matrix, width, height);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            overlayBuffer.present();
        }
        // Session tasks run last, after every subclass hook for this frame.
        runSessionTasks();
    }
}

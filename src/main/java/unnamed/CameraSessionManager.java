/*
 * Opens a camera2 device, checks it against a DepthCameraConfig and streams its frames into a
 * small ImageReader through a repeating preview request, with the reader listener and the camera
 * callbacks handed one background HandlerThread. start runs the whole setup only when its two id
 * strings are equal; otherwise it schedules a RetryStartTask on the background handler 2000 ms
 * later. closeCamera tears down the session, device and reader while holding the semaphore. The
 * lock object guards creation of the background thread and the scheduling of retries, and
 * imageListener must be set before start because start registers its value at that moment.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.ar.DepthSensingActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class CameraSessionManager {
    public static final String TAG = "||||" + CameraSessionManager.class.getSimpleName();
    public final DepthCameraConfig config;
    /**
     * Last RetryStartTask scheduled by start's mismatch branch; it receives the same arguments
     * plus the request id and the background handler.
     */
    public RetryStartTask callback;
    /**
     * Filled by start with sensor and lens data for the first id, then stored as config.baseInfo
     * once both config checks pass.
     */
    public final CameraInfo cameraInfo = new CameraInfo();
    public final Object lock = new Object();
    /**
     * Bumped just before a retry is scheduled, so the first retry carries 1, the next 2, and so
     * on.
     */
    public int requestId = 0;
    public int status = -1;
    public CameraDevice device = null;
    public CameraCaptureSession captureSession = null;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    /**
     * Read by start when it creates the reader; assigning it after start has no effect on that
     * reader, and a null value registers no listener.
     */
    public ImageReader.OnImageAvailableListener imageListener = null;
    public ImageReader imageReader = null;
    public CaptureRequest request;
    public CaptureRequest.Builder builder;
    public CameraManager cameraManager;
    public final Semaphore semaphore = new Semaphore(1);
    public SessionListener listener;

    public CameraSessionManager() {
        // This 10 to 10 fps range becomes the AE target of the capture request unless start's
        // setFpsRanges call changes config.fpsRange.
        DepthCameraConfig cameraConfig = new DepthCameraConfig();
        Integer num = 10;
        cameraConfig.fpsRange = new Range<>(num, num);
        this.config = cameraConfig;
    }

    /**
     * Closes only when a camera id is set and matches baseInfo's id. Waits up to 2500 ms for
     * the semaphore and closes even on timeout; the permit is released only if it was acquired, so
     * the single permit is never over-released.
     */
    public final void closeCamera() {
        boolean locked = false;
        Semaphore semaphore = this.semaphore;
        DepthCameraConfig cameraConfig = this.config;
        if (cameraConfig.cameraId != null) {
            String cameraId = cameraConfig.cameraId;
            CameraInfo info = cameraConfig.baseInfo;
            if (cameraId.equals(info.cameraId)) {
                try {
                    locked = semaphore.tryAcquire(2500, TimeUnit.MILLISECONDS);
                    if (!locked) {
                        String str2 = TAG;
                        Log.e(str2, "closeCamera: lock timeout, closing anyway");
                    }
                    CameraCaptureSession cameraCaptureSession = this.captureSession;
                    if (cameraCaptureSession != null) {
                        cameraCaptureSession.close();
                        this.captureSession.getDevice().close();
                        this.captureSession = null;
                    }
                    CameraDevice cameraDevice = this.device;
                    if (cameraDevice != null) {
                        cameraDevice.close();
                        this.device = null;
                    }
                    ImageReader reader = this.imageReader;
                    if (reader != null) {
                        reader.close();
                        this.imageReader = null;
                    }
                } catch (InterruptedException e) {
                    // An interrupt while waiting becomes an unchecked exception; the finally block
                    // then skips release because no permit was taken.
                    throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
                } finally {
                    if (locked) {
                        semaphore.release();
                    }
                }
            }
        }
    }

    public final void start(DepthSensingActivity depthSensingActivity, SessionListener sessionListener, ConfigListener configListener, String str, String str2) {
        String str3 = TAG;
        Log.e(str3, "start");
        // Equal ids take the setup path; String.equals returns false for a null second id, so a
        // null id also leads to the retry branch.
        if (str.equals(str2)) {
            CameraInfo info = this.cameraInfo;
            DepthCameraConfig cameraConfig = this.config;
            this.listener = sessionListener;
            try {
                CameraManager cameraManager = (CameraManager) depthSensingActivity.getSystemService("camera");
                this.cameraManager = cameraManager;
                cameraConfig.cameraId = str2;
                if (str2 == null) {
                    CVPCTrackingActivity.ShapeType shapeType = DepthSensingActivity.trackingMode;
                    return;
                }
                info.cameraId = str;
                // Characteristics are read twice, once under each id; since the ids are equal
                // here, both reads describe the same camera.
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(str);
                info.readSensorInfo(cameraCharacteristics);
                info.readLensInfo(cameraCharacteristics);
                CameraCharacteristics cameraCharacteristics2 = this.cameraManager.getCameraCharacteristics(cameraConfig.cameraId);
                // A camera rejected by either config check returns before baseInfo is set, before
                // configListener is called and before any thread starts.
                if (cameraConfig.rejectsCharacteristics(cameraCharacteristics2) || cameraConfig.rejectsCapabilities(cameraCharacteristics2)) {
                    CVPCTrackingActivity.ShapeType shapeType2 = DepthSensingActivity.trackingMode;
                    return;
                }
                cameraConfig.readConfiguration(cameraCharacteristics2);
                cameraConfig.baseInfo = info;
                // configListener sees the config after readConfiguration but before setFpsRanges
                // runs.
                configListener.onConfigured(cameraConfig);
                cameraConfig.setFpsRanges(cameraCharacteristics2.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES));
                // The background handler must exist before the reader listener, openCamera and the
                // repeating request are given it.
                startBackgroundThread();
                // Frames of 240 by 180 pixels, with at most two images held at once.
                ImageReader newInstance = ImageReader.newInstance(240, 180, 1144402265, 2);
                this.imageReader = newInstance;
                newInstance.setOnImageAvailableListener(this.imageListener, this.backgroundHandler);
                // The same one-surface list configures the session and supplies the request
                // target.
                final List<Surface> surfaces = Collections.singletonList(this.imageReader.getSurface());
                // The depth camera streams into the reader once its session is configured.
                this.cameraManager.openCamera(cameraConfig.cameraId, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        // Stored at once so closeCamera can close the device even if session setup
                        // never finishes.
                        device = camera;
                        try {
                            camera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                                @Override
                                public void onConfigured(CameraCaptureSession session) {
                                    captureSession = session;
                                    try {
                                        builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                        builder.addTarget(surfaces.get(0));
                                        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, cameraConfig.fpsRange);
                                        request = builder.build();
                                        // No capture callback is passed, so only the reader
                                        // receives the frames; the request repeats until the
                                        // session is closed.
                                        session.setRepeatingRequest(request, null, backgroundHandler);
                                    } catch (CameraAccessException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onConfigureFailed(CameraCaptureSession session) {
                                    Log.e(TAG, "onConfigureFailed");
                                }
                            }, backgroundHandler);
                        } catch (CameraAccessException e) {
                            // If session creation throws, the just-opened device is closed and the
                            // field is cleared so closeCamera does not touch it again.
                            e.printStackTrace();
                            camera.close();
                            device = null;
                        }
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        camera.close();
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        camera.close();
                    }
                }, this.backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                CVPCTrackingActivity.ShapeType shapeType3 = DepthSensingActivity.trackingMode;
                return;
            }
        } else {
            synchronized (this.lock) {
                // Only a mismatched call made while no background thread exists schedules a retry,
                // because startBackgroundThread creates that thread; later mismatched calls do
                // nothing, including any made after a successful start.
                if (this.backgroundThread == null) {
                    startBackgroundThread();
                    int i = this.requestId + 1;
                    this.requestId = i;
                    Handler handler = this.backgroundHandler;
                    RetryStartTask retryTask = new RetryStartTask(this, depthSensingActivity, sessionListener, configListener, str, str2, i, handler);
                    this.callback = retryTask;
                    // The retry runs on the background thread 2000 ms later.
                    handler.postDelayed(retryTask, 2000L);
                }
            }
        }
    }

    /**
     * Creates the thread and its looper-bound Handler only on the first call; later calls keep
     * them.
     */
    public final void startBackgroundThread() {
        synchronized (this.lock) {
            if (this.backgroundThread == null) {
                HandlerThread handlerThread = new HandlerThread("CameraBackground");
                this.backgroundThread = handlerThread;
                handlerThread.start();
                this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
            }
        }
    }
}

/*
 * Starts or restarts the AR camera session of an ARBaseActivity when invoked with kind 0, ignoring
 * the argument and always returning null. The steps run in a fixed order: skip if already resumed,
 * reset plane state, create a Session if none exists, scan for a back-facing depth camera, build a
 * Config, attach a camera config only to a session created in this call, configure, optionally
 * start extra processing, resume, and register the display listener. A failure in creation,
 * configuration or resume records the error, shows a toast on the UI thread and finishes the
 * activity.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;

import com.google.ar.core.CameraConfig;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.FatalException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnsupportedConfigurationException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alreno.aruler.ar.ARBaseActivity;

public final class ArSessionInvoker implements OneArgFunction
{
    /**
     * Selects the behaviour of invoke; only 0 does any work, and every other value returns null at
     * once.
     */
    public final int kind;
    /**
     * For kind 0 this must be an ARBaseActivity, or the cast at the start of that case throws
     * ClassCastException.
     */
    public final Object target;
    
    public ArSessionInvoker(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final Object invoke(final Object o) {
        switch (this.kind) {
            case 0: {
                final ARBaseActivity arBaseActivity = (ARBaseActivity)this.target;
                // resumed is set only after session.resume() succeeds below, so a repeat call
                // after a good start does nothing, while a call after a failed resume runs the
                // whole sequence again.
                if (arBaseActivity.resumed) {
                    AppLogger.info("ARSession", "init: session already resumed, skipped");
                    return null;
                }
                AppLogger.info("ARSession", "init: hasSession=" + (arBaseActivity.session != null));
                // These flags and the overlay change before session creation, so they stay changed
                // even when creation fails and the activity finishes.
                arBaseActivity.activityReady = true;
                arBaseActivity.overlayImage.setVisibility(0);
                ArCoreInitializer.initialize();
                arBaseActivity.planesDetected = false;
                arBaseActivity.planesMessageState = ARBaseActivity.PlanesMessageState.CAN_SHOW_PLANES_DETECTION_MESSAGE;
                // Captured before creation so that later code can tell a session made in this call
                // from a reused one.
                final boolean b5 = arBaseActivity.session == null;
                if (b5) {
                    Throwable error;
                    String message;
                    try {
                        // If the constructor throws, session stays null; if reportDepthSupport
                        // throws, session is already set but the Throwable branch still treats the
                        // call as failed.
                        arBaseActivity.session = new Session(arBaseActivity);
                        ARBaseActivity.reportDepthSupport(arBaseActivity.session);
                        error = null;
                        message = null;
                    }
                    catch (UnavailableArcoreNotInstalledException ex) {
                        error = ex;
                        message = arBaseActivity.getString(com.alreno.aruler.R.string.install_arcore);
                    }
                    catch (UnavailableApkTooOldException ex2) {
                        error = ex2;
                        message = arBaseActivity.getString(com.alreno.aruler.R.string.update_arcore);
                    }
                    catch (UnavailableSdkTooOldException ex3) {
                        error = ex3;
                        message = arBaseActivity.getString(com.alreno.aruler.R.string.update_app);
                    }
                    catch (UnavailableDeviceNotCompatibleException ex4) {
                        error = ex4;
                        message = arBaseActivity.getString(com.alreno.aruler.R.string.message_device_not_compatible);
                    }
                    catch (Throwable t) {
                        error = t;
                        message = arBaseActivity.getString(com.alreno.aruler.R.string.ar_session_creation_error);
                    }
                    // Only the catch blocks set message, so non-null means creation failed, and
                    // returning here keeps the later steps from using a missing session.
                    if (message != null) {
                        FirebaseCrashlytics.getInstance().recordException(error);
                        AnalyticsLogger.logEvent(null, "ar_session_creation_error");
                        arBaseActivity.runOnUiThread(new ShowToastTask(0, arBaseActivity, message));
                        arBaseActivity.finish();
                        return null;
                    }
                }
                // The scan stops at the first camera that matches; with no match lastError is set
                // to null.
                final CameraManager cameraManager = (CameraManager)arBaseActivity.getSystemService("camera");
                try {
                    final String[] cameraIdList = cameraManager.getCameraIdList();
                    String depthCameraId = null;
                    for (final String cameraId : cameraIdList) {
                        final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                        final int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                        // Cameras that report no capability array are passed over without reading
                        // their lens facing.
                        if (capabilities != null) {
                            // Back-facing camera that offers depth output
                            final boolean backFacing = characteristics.get(CameraCharacteristics.LENS_FACING).intValue() == 1;
                            boolean hasDepthOutput = false;
                            for (final int capability : capabilities) {
                                hasDepthOutput = hasDepthOutput || capability == 8;
                            }
                            if (hasDepthOutput && backFacing) {
                                depthCameraId = cameraId;
                                break;
                            }
                        }
                    }
                    // On CameraAccessException the empty catch leaves lastError with the value it
                    // held before this call.
                    arBaseActivity.lastError = depthCameraId;
                }
                catch (CameraAccessException ex) {
                }
                // Everything except plane finding is turned off, and plane finding covers both
                // horizontal and vertical surfaces.
                final Config config = new Config(arBaseActivity.session);
                config.setLightEstimationMode(Config.LightEstimationMode.DISABLED);
                config.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED);
                config.setInstantPlacementMode(Config.InstantPlacementMode.DISABLED);
                config.setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED);
                config.setDepthMode(Config.DepthMode.DISABLED);
                config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL);
                config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
                config.setTextureUpdateMode(Config.TextureUpdateMode.EXPOSE_HARDWARE_BUFFER);
                // Debug builds use autofocus; all other builds keep a fixed focus.
                if (BuildFlags.debug) {
                    config.setFocusMode(Config.FocusMode.AUTO);
                }
                else {
                    config.setFocusMode(Config.FocusMode.FIXED);
                }
                // Only a session created in this call gets the chosen camera config; a reused
                // session keeps its current one, and a null choice leaves the default.
                if (b5) {
                    final CameraConfig chooseCameraConfig = arBaseActivity.chooseCameraConfig();
                    if (chooseCameraConfig != null) {
                        arBaseActivity.session.setCameraConfig(chooseCameraConfig);
                    }
                }
                // The active camera config and its id are cached on the activity for both new and
                // reused sessions.
                arBaseActivity.lastCameraId = (arBaseActivity.cameraConfig = arBaseActivity.session.getCameraConfig()).getCameraId();
                try {
                    arBaseActivity.session.configure(config);
                }
                catch (UnsupportedConfigurationException ex5) {
                    AppLogger.error("ARSession", "configure: unsupported: " + ex5);
                    FirebaseCrashlytics.getInstance().recordException(ex5);
                    final String string = arBaseActivity.getString(com.alreno.aruler.R.string.ar_session_creation_error);
                    arBaseActivity.runOnUiThread(new ShowToastTask(0, arBaseActivity, string));
                    arBaseActivity.finish();
                    return null;
                }
                // Extra processing starts only when the scan found a back-facing depth camera and
                // ArCapabilityChecker reports availability, and it starts before resume.
                if (arBaseActivity.lastError != null && ArCapabilityChecker.isAvailable()) {
                    arBaseActivity.onSessionStarted();
                }
                // Both catch branches leave this labelled block, which skips initSurfaceView but
                // still reaches the display-listener registration after it.
                resume: {
                    try {
                        arBaseActivity.session.resume();
                        arBaseActivity.resumed = true;
                        AppLogger.info("ARSession", "resume: ok");
                    }
                    catch (CameraNotAvailableException ex6) {
                        AppLogger.error("ARSession", "resume: camera not available: " + ex6);
                        ex6.printStackTrace();
                        AnalyticsLogger.logEvent(null, "camera_not_available_error");
                        final String string = arBaseActivity.getString(com.alreno.aruler.R.string.arcore_resume_camera_error);
                        arBaseActivity.runOnUiThread(new ShowToastTask(0, arBaseActivity, string));
                        arBaseActivity.finish();
                        break resume;
                    }
                    catch (FatalException ex7) {
                        AppLogger.error("ARSession", "resume: fatal: " + ex7);
                        ex7.printStackTrace();
                        AnalyticsLogger.logEvent(null, "session_resume_error");
                        final String string = arBaseActivity.getString(com.alreno.aruler.R.string.arcore_resume_error);
                        arBaseActivity.runOnUiThread(new ShowToastTask(0, arBaseActivity, string));
                        arBaseActivity.finish();
                        break resume;
                    }
                    arBaseActivity.initSurfaceView();
                }
                // The holder is itself the listener and carries the context used to look up
                // DisplayManager; the null handler means callbacks arrive on the calling thread's
                // looper.
                final DisplayListenerHolder j = arBaseActivity.displayListener;
                j.context.getSystemService(DisplayManager.class).registerDisplayListener(j, null);
                return null;
            }
            default:
                // Other kinds belonged to library code that is not part of the app.
                return null;
        }
    }
}

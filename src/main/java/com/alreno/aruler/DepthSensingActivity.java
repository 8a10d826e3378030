/*
 * Buffers depth-camera images as posed depth frames while the tracking mode is PRISM and hands the
 * newest usable one to point-cloud analyzers. The image listener snapshots the camera and sensor
 * poses and appends a frame under frameLock, keeping at most three. onPoseUpdated then gives each
 * pending frame an interpolated pose and marks it ready, and analyzePointCloud only takes ready
 * frames. Keyframes are posted to the session thread, findMatchingKeyFrame picks a tracked
 * keyframe close in yaw and features, and the remaining methods open and close the depth camera
 * and start and stop the tracking session.
 */
package com.alreno.aruler;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.media.Image;
import android.media.ImageReader;
import android.os.HandlerThread;
import android.util.Log;

import androidx.appcompat.widget.k0_2;

import pointcloud.PointCloudTask;
import pointcloud.PointCloudManager;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.PoseUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alreno.aruler.video_recording.VideoRecordableActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import depth.DepthFrame;
import depth.CloudSink;
import depth.CameraConfig;
import depth.CameraManager;
import depth.MeasurementStore;

import tasks.KeyFrameTask;

import tracking.TrackingStatus;

import frames.Frame;
import frames.KeyFrame;

import model.TrackingModel;

import sorting.KeyFrameComparator;

import analysis.PointCloudAnalyzer;

import session.TrackingSession;

import listeners.SessionListener;

import geometry.Descriptor;

import model.Feature;

public class DepthSensingActivity extends VideoRecordableActivity implements PointCloudManager.AnalyzeListener {
    public boolean isDepthSupported() {
        return false;
    }

    public interface TrackingModeListener {
    }

    public TrackingModeListener modeListener = null;
    /**
     * Volatile so a write from one thread is seen by the image listener and analyzePointCloud
     * without taking a lock.
     */
    public static volatile CVPCTrackingActivity.ShapeType trackingMode;
    /**
     * Guards the multi-step work on depthFrames: add-then-trim in the image listener, the pose
     * fill in onPoseUpdated and the newest-ready scan in analyzePointCloud. CopyOnWriteArrayList
     * makes each single call atomic, but not these sequences.
     */
    public final Object frameLock = new Object();
    public final Object sessionLock = new Object();
    // Depth frame store
    public final CopyOnWriteArrayList<DepthFrame> depthFrames = new CopyOnWriteArrayList<>();
    // Keyframe data
    public final ArrayList<KeyFrame> trackedFrames = new ArrayList<>();
    // Tracking session
    public TrackingSession trackingSession = null;
    // Manager for the depth camera
    public CameraManager cameraManager = null;
    public int frameWidth, frameHeight;
    public PointCloudManager pointCloudManager;
    public CloudSink cloudManager;
    public SceneHelper sceneHelper;

    public Plane getAnchorPlane() {
        return null;
    }

    public final ImageReader.OnImageAvailableListener imageListener = reader -> {
        // acquireLatestImage skips older queued images, so only the most recent depth image is
        // handled; the image is closed on each return path below so the reader can hand out
        // further images.
        final Image image = reader.acquireLatestImage();
        if (image == null) return;

        // depth frames are only collected in prism mode
        if (trackingMode != CVPCTrackingActivity.ShapeType.PRISM) {
            image.close();
            return;
        }

        final Pose cameraPose;
        synchronized (cameraPoseLock) {
            // A new Pose is built from the translation and rotation while the lock is held, so the
            // frame keeps this moment's values even if lastCameraPose is replaced later.
            cameraPose = (lastCameraPose == null) ? null : new Pose(lastCameraPose.getTranslation(), lastCameraPose.getRotationQuaternion());
        }

        final Plane ref = getAnchorPlane();

        final Pose sensorPose;
        synchronized (sensorPoseLock) {
            sensorPose = (lastSensorPose == null) ? null : new Pose(lastSensorPose.getTranslation(), lastSensorPose.getRotationQuaternion());
        }

        // A frame is stored only when a selection is made and the camera pose, anchor plane and
        // sensor pose are all present; otherwise the image is just closed.
        if (selectionState == SelectionState.SELECTED && cameraPose != null && ref != null && sensorPose != null) {
            // One 16-bit sample per pixel is read from the first plane; a 4 by 3 image gives 12
            // shorts.
            final short[] data = new short[image.getWidth() * image.getHeight()];
            image.getPlanes()[0].getBuffer().asShortBuffer().get(data);

            final DepthFrame frame = new DepthFrame(
                    data,
                    PoseUtils.clone(ref.getCenterPose()),
                    cameraPose,
                    sensorPose,
                    lastPoseTimestamp,
                    frameWidth,
                    frameHeight
            );

            synchronized (frameLock) {
                depthFrames.add(frame);
                // The oldest frame sits at index 0, so after a fourth add the size is 4 and index
                // 0 is dropped, leaving the three newest.
                if (depthFrames.size() > 3) {
                    depthFrames.remove(0);
                }
            }
        }

        image.close();
    };
    public void onTrackingStopped() { }


    @Override
    public final void onPoseUpdated(Pose pose, long timestamp) {
        // Runs under frameLock so the image listener cannot add or drop frames mid-loop; each
        // frame is filled once and skipped on later updates because poseReady stays true.
        synchronized (frameLock) {
            // Populate interpolated pose value and mark ready for depth frames that don't have it yet
            for (DepthFrame frame : depthFrames) {
                if (!frame.poseReady) {
                    final Pose pose_0 = frame.pose;
                    final Pose pose_1 = pose;
                    if (pose_1 == null) {
                        frame.interpolatedPose = PoseUtils.clone(pose_0);
                    } else {
                        // Fraction of the way from the reference time to this update. For
                        // reference 100, frame 175 and update 200 it is 0.75, and the blend toward
                        // the new pose uses 0.75.
                        final float interpolation = (float) (frame.timestamp - frame.referenceTimestamp)
                                / (float) (timestamp - frame.referenceTimestamp);
                        // If timestamp equals frame.referenceTimestamp the float division yields
                        // infinity or NaN instead of throwing, and that value becomes the blend
                        // factor.
                        frame.interpolatedPose = Pose.makeInterpolated(pose_0, pose_1, interpolation);
                    }
                    frame.poseReady = true;
                }
            }
        }
    }
    @Override
    public final void onKeyFrameAvailable(Frame frame) {
        // Other Frame types are ignored; a KeyFrame is wrapped in a KeyFrameTask and handed to
        // postToSessionThread rather than handled on the caller's thread.
        if (frame instanceof KeyFrame) {
            postToSessionThread(new KeyFrameTask(7, this, (KeyFrame) frame));
        }
    }

    public void onDepthReady() {
    }

    @Override
    public final void startDepthCamera() {

        // The manager is created once and reused across restarts; wiring imageListener here is
        // what routes depth images into the buffer above.
        if(cameraManager == null) {
            cameraManager = new CameraManager();
            cameraManager.imageListener = imageListener;
        }

        try {
            cameraManager.open(this,
                    new k0_2(this, 6),
                    new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(this, 6),
                    cameraId,
                    frontCameraId,
                    sharedCamera);
        } catch (Exception e) {
            // Open failures are printed and reported to Crashlytics but not rethrown, so the
            // caller carries on whether or not the camera opened.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public final void stopDepthCamera() {
        if (cameraManager != null) {
            final Semaphore cameraLock = cameraManager.cameraLock;
            final CameraConfig config = cameraManager.config;
            final String depthCameraId = config.cameraId;
            // the camera is only closed here when it differs from the shared one
            if (depthCameraId != null && !depthCameraId.equals(config.sharedConfig.cameraId)) {
                try {
                    // The permit is held while the session, device and reader are closed and their
                    // fields cleared, so code that also takes cameraLock never sees them
                    // half-closed.
                    cameraLock.acquire();
                    final CameraCaptureSession captureSession = cameraManager.captureSession;
                    if (captureSession != null) {
                        captureSession.close();
                        cameraManager.captureSession.getDevice().close();
                        cameraManager.captureSession = null;
                    }
                    final CameraDevice cameraDevice = cameraManager.cameraDevice;
                    if (cameraDevice != null) {
                        cameraDevice.close();
                        cameraManager.cameraDevice = null;
                    }
                    final ImageReader imageReader = cameraManager.imageReader;
                    if (imageReader != null) {
                        imageReader.close();
                        cameraManager.imageReader = null;
                    }
                    cameraLock.release();
                } catch (InterruptedException e) {
                    // InterruptedException can only come from acquire, when no permit is held, so
                    // nothing is released on this path.
                    throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
                } catch (Throwable e) {
                    // Any other failure happens after acquire, so the permit is returned before
                    // rethrowing.
                    cameraLock.release();
                    throw e;
                }
            }
            final HandlerThread backgroundThread = cameraManager.backgroundThread;
            if (backgroundThread != null) {
                // quitSafely lets already-posted messages run, and join waits for the thread to
                // end before the thread and handler fields are cleared; if join is interrupted
                // both fields stay set.
                backgroundThread.quitSafely();
                try {
                    cameraManager.backgroundThread.join();
                    cameraManager.backgroundThread = null;
                    cameraManager.backgroundHandler = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final SessionListener sessionCallback = new SessionListener(this, 3);

    /**
     * Picks a tracked keyframe that ends after the given one and matches it within 0.05 in yaw and
     * under 0.07 in feature error, sorts candidates with KeyFrameComparator(4) and returns the
     * head, or null when none qualifies. First the latest tracked frame must end at least 1000
     * after the given one: a given frame ending at 5000 against a latest ending at 5800 leaves a
     * gap of 800 and returns null.
     */
    public final KeyFrame findMatchingKeyFrame(KeyFrame frame) {
        final Frame currentFrame = getLatestFrame();
        if (currentFrame == null) return null;
        if (currentFrame.equals(frame)) return null;

        // the latest frame has to end at least 1000 after the given one
        if ((currentFrame.timestamp + currentFrame.duration) - (frame.timestamp + frame.duration) < 1000)
            return null;

        final List<KeyFrame> selected = new ArrayList<>();
        for (KeyFrame keyFrame : trackedFrames) {
            if (keyFrame == null) continue;
            final long deltaTimestamp = keyFrame.timestamp + keyFrame.duration;
            // keep only the frames that end after the given one
            if (deltaTimestamp > (frame.timestamp + frame.duration)) {
                selected.add(keyFrame);
            }
        }

        if (selected.size() == 0) return null;

        List<KeyFrame> filtered = new ArrayList<>();

        for (KeyFrame f : selected) {
            float yawError = Math.abs(frame.yaw - f.yaw);
            // First level validation: the largest distance from a feature of f to its nearest feature of frame
            float error = Float.MIN_VALUE;
            for (int i = 0; i < f.features.size(); i++) {
                float nearest = Float.MAX_VALUE;
                // If the given frame has no features, nearest stays Float.MAX_VALUE and f is
                // rejected whenever it has any feature.
                for (int j = 0; j < frame.features.size(); j++) {
                    float distance = ((Feature) f.features.get(i)).distanceTo((Descriptor) frame.features.get(j));
                    if (distance < nearest) {
                        nearest = distance;
                    }
                }
                if (error < nearest) {
                    error = nearest;
                }
            }
            // Example: nearest distances of 0.02 and 0.05 give an error of 0.05, which passes with
            // a yaw difference of 0.03; a yaw difference of 0.06 fails regardless of error.
            if (yawError < 0.05f  && error < 0.07f) {
                filtered.add(f);
            }
        }
        if (filtered.size() == 0) {
            return null;
        }
        filtered.sort(new KeyFrameComparator(4));
        return filtered.get(0);
    }
    public boolean isFrameProcessingEnabled() {
        return true;
    }
    public boolean isPointCloudEnabled() {
        return false;
    }
    public TrackingModel getTrackingModel() {
        return null;
    }
    public final boolean isTrackingActive() {
        synchronized (sessionLock) {
            return trackingSession != null;
        }
    }
    public final void startTrackingSession(KeyFrame currentFrame) {
        trackingSession = new TrackingSession(this, AppData.sessionSettings, currentFrame, sessionCallback);
        trackingSession.start(this, arSession,getAnchorPlane(), currentFrame.features, currentFrame.yaw);
        trackingSession.modeListener = modeListener;
        if (modeListener != null)
            ((TrackingModeHandler) modeListener).onModeChanged(CVPCTrackingActivity.ShapeType.PRISM);

        // A session that has not reached ACTIVE after start is stopped and discarded and the
        // tracked frames cleared, so isTrackingActive then reports false.
        if (!trackingSession.isInState(TrackingStatus.ACTIVE)) {
            trackingSession.stop();
            trackingSession = null;
            trackedFrames.clear();
        }
    }
    public final KeyFrame getLatestFrame() {
        // Scans from the end so the newest non-null entry wins; returns null for an empty or
        // all-null list.
        for (int i = trackedFrames.size() - 1; i > -1; i--) {
            if (trackedFrames.get(i) != null) return (KeyFrame) trackedFrames.get(i);
        }
        return null;
    }
    public final void stopTrackingSession() {
        synchronized (sessionLock) {
            if (trackingSession != null) {
                trackingSession.stop();
                trackingSession = null;
                if (modeListener != null) {
                    CVPCTrackingActivity.ShapeType mode = CVPCTrackingActivity.ShapeType.CIRCLE;
                    ((TrackingModeHandler) modeListener).onModeReset();
                }
            }
            // Tracked frames are cleared even when no session was running.
            trackedFrames.clear();
        }
    }
    public final void analyzePointCloud(final Pose camPose) {
        // If we do not have the point cloud manager, return
        if(pointCloudManager == null) {
            Log.e("||||DepthSensingActivity", "analyzePointCloud :: pcManager == null");
            return;
        }

        if (trackingMode != CVPCTrackingActivity.ShapeType.PRISM) return;

    	// If we captured a frame (depth measures) get it
        DepthFrame depthFrame = null;
        synchronized (frameLock) {
            // Scans newest first because frames are appended at the end, so the first ready hit is
            // the most recent frame with an interpolated pose.
            for (int i = depthFrames.size() - 1; i >= 0; --i) {
                if (depthFrames.get(i).poseReady) {
                    depthFrame = depthFrames.get(i).copy();
                    break;
                }
            }
        }

        if (depthFrame == null) {
            Log.e("||||DepthSensingActivity", "analyzePointCloud :: depthFrame == null");
            return;
        }

        // Analyze point cloud in background threads, one task for each available analyzer
        final PointCloudManager manager = pointCloudManager;
        final CloudSink sink = cloudManager;
        final MeasurementStore store = measurementStore;
        // Nothing is queued unless the manager has a listener and is running. Each free analyzer
        // slot is set to FALSE before its task is queued, so a later call skips it, and every task
        // from one call receives the same depthFrame object plus its own slot index i.
        if (manager.analyzeListener != null && manager.isRunning) {
            for (int i = 0; i < manager.analyzerAvailable.size(); i++) {
                if ((Boolean) manager.analyzerAvailable.get(i)) {
                    manager.analyzerAvailable.set(i, Boolean.FALSE);
                    final PointCloudAnalyzer analyzer = (PointCloudAnalyzer) manager.analyzers.get(i);
                    PointCloudManager.executor.execute(new PointCloudTask(manager, analyzer, depthFrame, camPose, sink, store, i));
                }
            }
        }

    }


}

/*
 * Keeps a short rolling buffer of depth camera images paired with camera, sensor and floor poses,
 * and uses it to drive point-cloud analysis and planar frame tracking. The image listener reads
 * each depth image into depthPixels and appends a FrameSnapshot under depthFramesLock, keeping the
 * newest three. onPoseUpdated later fills in each snapshot's interpolated pose and marks it done,
 * and analyzePointCloud hands the newest done snapshot to every idle analysis worker. Planar frame
 * results are queued for the GL thread, findMatchingFrame searches frameHistory for a geometric
 * match, and startTracking and stopTracking create and tear down the tracker.
 */
package com.alreno.aruler.ar;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Log;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.PoseUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alreno.aruler.AppData;
import com.alreno.aruler.video_recording.VideoRecordableActivity;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AnalysisTask;
import unnamed.AnalysisWorker;
import unnamed.BuildFlags;
import unnamed.CameraConfig;
import unnamed.CameraDeviceListener;
import unnamed.CameraSessionManager;
import unnamed.CameraStopTask;
import unnamed.DepthBuffer;
import unnamed.DepthPointCloud;
import unnamed.DisposableList;
import unnamed.FadeArOverlay;
import unnamed.FrameComparator;
import unnamed.FrameRunnable;
import unnamed.FrameSnapshot;
import unnamed.FrameSource;
import unnamed.PlanarFrame;
import unnamed.RetryStartTask;
import unnamed.PointCloudManager;
import unnamed.SessionHelper;
import unnamed.TimedFrame;
import unnamed.TrackingListener;
import unnamed.Vector3;
import unnamed.ViewContext;

public class DepthSensingActivity extends VideoRecordableActivity implements PointCloudManager.Listener {

    /**
     * Static, so it is shared by every instance; analyzePointCloud does work only when this is
     * PRISM.
     */
    public static volatile CVPCTrackingActivity.ShapeType trackingMode;

    /**
     * Guards compound steps on depthFrames: the add-then-trim in the image listener, marking
     * snapshots done, and the scan for the newest done one. The copy-on-write list alone would not
     * make these sequences atomic.
     */
    public final Object depthFramesLock = new Object();
    public final CopyOnWriteArrayList<FrameSnapshot> depthFrames = new CopyOnWriteArrayList<>(); // linear list (ordered)

    public boolean isDepthEnabled(){
        return true;
    }

    // manager of a measurement-data point-cloud
    public PointCloudManager pcManager;
    public DepthPointCloud pointCloudConfig;
    public DepthBuffer depthBuffer;
    public int depthWidth, depthHeight;
    /**
     * The image listener fills the whole length of this array from the image buffer, so each image
     * plane must hold at least that many 16-bit values.
     */
    public short[] depthPixels;
    public FrameSource.Callback frameSourceCallback;

    public boolean isPointCloudMode(){
        return false;
    }

    @Override
    public final void onPoseUpdated(long timestamp, Pose cameraPose) {
        synchronized (depthFramesLock) {
            for (final FrameSnapshot f : depthFrames) {
                if (f.done) {
                    continue;
                }
                final Pose pose = f.planePose;
                // Without a camera pose the plane pose is copied unchanged, and the snapshot is
                // still marked done.
                if (cameraPose == null) {
                    f.interpolatedPose = PoseUtils.clone(pose);
                } else {
                    // Fraction of the way from baseTime to now at which the frame was taken.
                    // Example: baseTime 100, frameTime 150, timestamp 200 gives p = 0.5 and blend
                    // 0.5; frameTime 100 gives p = 0, so the result is the pose at baseTime.
                    final float p = (float) (f.frameTime - f.baseTime) / (float) (timestamp - f.baseTime);
                    f.interpolatedPose = Pose.makeInterpolated(pose, cameraPose, p);
                }
                f.done = true;
            }
        }
    }

    public void onDepthReady() {

    }

    public boolean isCvDetectionActive() {
        return false;
    }

    @Override
    public final void onSessionStarted() {
        // don't override
        if (depthSensor == null) {
            depthSensor = new CameraSessionManager();
            depthSensor.imageListener = imageListener;
            pcManager = new PointCloudManager(this);
        }

        // Start failures are printed and reported to Crashlytics rather than thrown to the caller.
        try {
            depthSensor.start(this, new CameraConfig(), new CameraDeviceListener(this), lastCameraId, lastError);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public final void onArPause() {
        // don't override
        // cleanup the camera
        final CameraSessionManager sensor = depthSensor;
        if (sensor != null) {
            int generation;
            Handler handler;
            Thread thread;
            // Detaching the handler and thread and removing the pending retry callback under
            // sensor.lock leaves no retry start queued after pause. The requestId value from
            // before the increment is passed to CameraStopTask.
            synchronized (sensor.lock) {
                generation = sensor.requestId++;
                handler = sensor.backgroundHandler;
                thread = sensor.backgroundThread;
                sensor.backgroundHandler = null;
                sensor.backgroundThread = null;
                if (handler != null) {
                    final RetryStartTask callback = sensor.callback;
                    if (callback != null) {
                        handler.removeCallbacks(callback);
                    }
                }
                sensor.callback = null;
            }
            // close on the camera thread while it is still running, otherwise close right away
            if (handler != null && thread != null && thread.isAlive()) {
                handler.post(new CameraStopTask(sensor, generation));
            } else {
                sensor.closeCamera();
            }
            // Clearing the buffer means analysis after resume cannot pick up snapshots taken
            // before the pause.
            depthFrames.clear();
        }
    }

    /**
     * Each call dispatches at most one task per idle worker, all given the same copied snapshot,
     * pose, point-cloud config and session helper.
     */
    public final void analyzePointCloud(Pose pose) {
        if (pcManager == null) {
            Log.e("||||DepthSensingActivity", "analyzePointCloud :: pcManager == null");
            return;
        }

        if (trackingMode == CVPCTrackingActivity.ShapeType.PRISM) {
            // take a copy of the newest depth frame whose pose has already been interpolated
            final FrameSnapshot depthFrame;
            synchronized (depthFramesLock) {
                FrameSnapshot d = null;
                for (int i = depthFrames.size() - 1; i >= 0; i--) {
                    if (!depthFrames.get(i).done) {
                        continue;
                    }
                    d = depthFrames.get(i).copy();
                    break;
                }
                depthFrame = d;
            }

            if (depthFrame == null) {
                Log.e("||||DepthSensingActivity", "analyzePointCloud :: depthFrame == null");
                return;
            }

            // submit analysis tasks for all available workers
            final PointCloudManager manager = pcManager;
            final DepthPointCloud config = pointCloudConfig;
            final SessionHelper helper = sessionHelper;
            // Each idle worker is flagged busy before its task is queued, so a call made before
            // that task finishes skips the worker; the index i goes to the task.
            if (manager.analyzer != null && manager.initialized) {
                for (int i = 0; i < manager.workerAvailable.size(); i++) {
                    if (manager.workerAvailable.get(i)) {
                        manager.workerAvailable.set(i, Boolean.FALSE);
                        final AnalysisWorker worker = (AnalysisWorker) manager.workers.get(i);
                        PointCloudManager.EXECUTOR.execute(new AnalysisTask(manager, worker, depthFrame, pose, config, helper, i));
                    }
                }
            }
        }
    }

    public DisposableList getShapes() {
        return null;
    }

    /**
     * Returns null when history is empty, when the given frame is the last one, or when the last
     * frame ends less than 1000 units after it. Otherwise the planar candidates ending after the
     * given frame are kept if they match its angle and point shape. These are sorted with
     * FrameComparator, and the first is returned.
     */
    public final TimedFrame findMatchingFrame(final TimedFrame frame) {
        final TimedFrame last = getLastFrame();

        if (last == null || last.equals(frame)) {
            return null;
        }

        // Example: a last frame at 5000 lasting 200 ends at 5200; a frame ending at 4500 leaves a
        // gap of 700, which is under 1000, so no search is made.
        if ((last.timestamp + last.duration) - (frame.timestamp + frame.duration) < 1000) {
            return null;
        }

        final long end = frame.timestamp + frame.duration;

        final ArrayList<TimedFrame> candidateFrames = new ArrayList<>();
        // find all frames, ended after us
        for (TimedFrame f : (ArrayList<TimedFrame>) frameHistory) {
            if (f != null && f.timestamp + f.duration > end) {
                candidateFrames.add(f);
            }
        }

        if (candidateFrames.size() == 0) {
            return null;
        }

        final ArrayList<TimedFrame> matchingFrames = new ArrayList<>();
        // Only planar frames can match; any other type leaves matchingFrames empty, so the result
        // is null.
        if (frame instanceof PlanarFrame) {
            for (TimedFrame other : candidateFrames) {
                if (!(other instanceof PlanarFrame)) {
                    continue;
                }
                final PlanarFrame o = (PlanarFrame) other;
                final PlanarFrame f = (PlanarFrame) frame;
                final float angleDiff = Math.abs(f.angle - o.angle);
                final ArrayList<Vector3> ps = o.points;
                final ArrayList<Vector3> qs = f.points;
                // If the candidate has no points, dist stays at Float.MIN_VALUE, the smallest
                // positive float, so only the angle decides. If the given frame has no points, md
                // stays Float.MAX_VALUE and the candidate is rejected.
                float dist = Float.MIN_VALUE;
                // directed hausdorff distance: for each point in ps find the closest point in qs, then take the greatest of these distances
                for (int i = 0; i < ps.size(); ++i) {
                    float md = Float.MAX_VALUE;
                    for (int j = 0; j < qs.size(); ++j) {
                        final float d = ps.get(i).distance(qs.get(j));
                        if (d < md)
                            md = d;
                    }
                    if (dist < md) {
                        dist = md;
                    }
                }
                // Example: angles 1.20 and 1.23 differ by 0.03 and pass, but a worst nearest-point
                // distance of 0.08 still rejects the candidate.
                if (angleDiff < 0.05F && dist < 0.07F) {
                    matchingFrames.add(other);
                }
            }
        }

        if (matchingFrames.size() == 0) {
            return null;
        }

        matchingFrames.sort(new FrameComparator());
        return matchingFrames.get(0);
    }

    /**
     * Non-null while a tracker is running; isTrackingActive and stopTracking read it under
     * trackerLock.
     */
    public FadeArOverlay tracker = null;
    public final Object trackerLock = new Object();
    public final boolean isTrackingActive() {
        synchronized (trackerLock) {
            return tracker != null;
        }
    }

    public final TrackingListener trackingListener = new TrackingListener(this);

    /**
     * Chooses tracking parameters by build type; startTracking replaces any result whose
     * depthEnabled is false with the fallback parameters.
     */
    public ViewContext createSessionConfig() {
        if(BuildFlags.isRelease){
            return new ViewContext(AppData.releaseTrackingParams, false);
        }else{
            return new ViewContext(AppData.debugTrackingParams, true);
        }
    }

    /**
     * Starts the tracker from the floor plane with the frame's points and angle, and routes its
     * events to uiBridge. If it does not become ready, the anchor is detached, the tracker cleared
     * and frame history emptied, so the next attempt starts fresh.
     */
    public final void startTracking(final PlanarFrame frame) {
        ViewContext config = createSessionConfig();
        if(!config.depthEnabled){
            config = new ViewContext(AppData.fallbackTrackingParams, false);
        }
        tracker = new FadeArOverlay(this, config, frame, trackingListener);
        tracker.startFromPlane(this, session, getFloorPlane(), frame.points, frame.angle);
        tracker.listener = uiBridge;

        if(uiBridge != null){
            uiBridge.setTrackingMode(CVPCTrackingActivity.ShapeType.PRISM);
        }

        if (!tracker.ready) {
            tracker.detachAnchor();
            synchronized (trackerLock) {
                tracker = null;
            }
            frameHistory.clear();
        }
    }
    /**
     * Detaches the anchor and resets the tracking UI only when a tracker exists, but clears frame
     * history in every case.
     */
    public final void stopTracking() {
        synchronized (trackerLock) {
            if (tracker != null) {
                tracker.detachAnchor();
                tracker = null;

                if(uiBridge != null)
                    uiBridge.resetTrackingUi();
            }
            frameHistory.clear();
        }
    }

    /**
     * Raw list that may contain nulls; getLastFrame scans from the end for the newest non-null
     * entry, and startTracking and stopTracking clear it.
     */
    public final ArrayList frameHistory = new ArrayList<>();
    public final TimedFrame getLastFrame() {
        final ArrayList h = frameHistory;
        for (int i = h.size() - 1; i > -1; --i) {
            if (h.get(i) != null) {
                return (TimedFrame) h.get(i);
            }
        }
        return null;
    }

    @Override
    public final void onFrameResult(final TimedFrame f) {
        if (f instanceof PlanarFrame) {
            final PlanarFrame frame = (PlanarFrame) f;
            queueGlTask(new FrameRunnable(1, this, frame));
        }
    }

    public Plane getFloorPlane() {
        return null;
    }

    public CameraSessionManager depthSensor = null;
    /**
     * For each available image, copies the camera and sensor poses under their own locks. A
     * snapshot is recorded only when the camera pose, the floor plane and the sensor pose are all
     * present.
     */
    public final ImageReader.OnImageAvailableListener imageListener = reader -> {
        final Image image = reader.acquireLatestImage();
        // acquireLatestImage returns null when no new image is ready, and then there is nothing to
        // close.
        if (image == null) {
            return;
        }

        final Pose cp, pp;
        synchronized (poseLock) {
            cp = cameraPose == null ? null : new Pose(cameraPose.getTranslation(), cameraPose.getRotationQuaternion());
        }
        final Plane floor = getFloorPlane();
        synchronized (sensorLock) {
            pp = sensorPose == null ? null : new Pose(sensorPose.getTranslation(), sensorPose.getRotationQuaternion());
        }

        if (cp != null && floor != null && pp != null) {
            final ShortBuffer sb = image.getPlanes()[0].getBuffer().asShortBuffer();
            // Overwrites depthPixels with this image's values, reading exactly depthPixels.length
            // shorts from the first plane.
            sb.get(depthPixels, 0, depthPixels.length);

            final FrameSnapshot f = new FrameSnapshot(depthPixels, PoseUtils.clone(floor.getCenterPose()),
                    cp, pp, poseTimestamp, depthWidth, depthHeight);

            synchronized(depthFramesLock) {
                depthFrames.add(f);
                // Keeps at most the three newest snapshots by dropping the oldest first.
                if (depthFrames.size() > 3) {
                    depthFrames.remove(0);
                }
            }
        }

        // The image is closed whether or not a snapshot was recorded, so the ImageReader can hand
        // out further images.
        image.close();
    };

    /**
     * Each call on this bridge in this class is guarded by a null check.
     */
    public MainUiBridge uiBridge = null;
}

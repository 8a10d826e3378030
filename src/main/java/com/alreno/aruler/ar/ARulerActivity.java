/*
 * Runs an AR measuring screen on top of CVPCTrackingActivity. Each camera frame, onFrameUpdate
 * writes the camera matrices and screen geometry into ArMeasureShape's static fields, resolves the
 * aim into hitResult and moves the newest entry of shapes through its MeasureState machine (OFF,
 * START, PROCESS, CREATE_NODE, END). Taps reach onTap through TapListener, which either fixes a
 * CV-tracked object or creates a shape for currentRulerType and advances it. Drags go through
 * PointTouchHandler, which grabs handles and moves them along their plane. onRenderFrame draws
 * plane guides and drives screenshot capture through captureState, and most reads and writes of
 * shapes happen under lock.
 */
package com.alreno.aruler.ar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.Image;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;

import com.android.vulkan.VulkanApi;
import com.google.ar.core.Anchor;
import com.google.ar.core.CustomHitResult;
import com.google.ar.core.CustomPlaneTestHit;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.PoseUtils;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.alreno.aruler.AppData;
import com.alreno.aruler.plan.PlanView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ScreenProjection;
import unnamed.ARulerActivityRunnable;
import unnamed.ActivityAction;
import unnamed.ActivityRunnable;
import unnamed.AimIndicator;
import unnamed.ActivityRunnable3;
import unnamed.AlphaPaints;
import unnamed.AnalyticsEvent;
import unnamed.AnalyticsLogger;
import unnamed.AnalyticsLogger2;
import unnamed.AngleMeasure;
import unnamed.ArLengthMeasureTool;
import unnamed.ArMeasureOverlay;
import unnamed.ArMeasureShape;
import unnamed.ArRulerOverlay;
import unnamed.ArulerBindRunnable;
import unnamed.AutoPolygonMeasure;
import unnamed.AutoVolumeMeasure;
import unnamed.BuildFlags;
import unnamed.CameraRay;
import unnamed.CircleTrackerListener;
import unnamed.CircleMeasureView;
import unnamed.AnimatedPathRenderer;
import unnamed.TrackingOverlay;
import unnamed.CubeMeasure;
import unnamed.CylinderMeasure;
import unnamed.DeferredRunnable;
import unnamed.DeleteConfirmAction;
import unnamed.DeviceUtils;
import unnamed.DialogHelper;
import unnamed.DisplayOptions;
import unnamed.DisposableList;
import unnamed.DrawBatchBuffer;
import unnamed.MeshDataSource;
import unnamed.EventLogger;
import unnamed.FadeArOverlay;
import unnamed.FloatEquality;
import unnamed.FloatRangePredicate;
import unnamed.FrustumUtils;
import unnamed.GeometryUtils;
import unnamed.GlRunnable;
import unnamed.HandleHitPredicate;
import unnamed.HeightMeasure;
import unnamed.HighlightRenderer;
import unnamed.ImageCopyCallback;
import unnamed.InstrumentNames;
import unnamed.LineRenderer;
import unnamed.ShapeChangeListener;
import unnamed.MathUtils;
import unnamed.MeasureCallback;
import unnamed.MeasureOverlay;
import unnamed.PathAnimationDrawer;
import unnamed.PlanMeasure;
import unnamed.PlanViewListener;
import unnamed.PlaneComparator;
import unnamed.PlaneFanRenderer;
import unnamed.PlaneFitter;
import unnamed.PlaneSync;
import unnamed.PointCloudManager;
import unnamed.PolygonDrawer;
import unnamed.PolygonMeasurement;
import unnamed.PolygonRenderer;
import unnamed.ArPolylineView;
import unnamed.PolylineGuide;
import unnamed.PoseMath;
import unnamed.QuadDrawer;
import unnamed.QuadTrackerListener;
import unnamed.RectangleMeasure;
import unnamed.RulerOverlay;
import unnamed.RulerPolygon;
import unnamed.RulerType;
import unnamed.Segment;
import unnamed.ShapeHitPredicate;
import unnamed.ShapeTypeNotifier;
import unnamed.ShapeTypeRunnable;
import unnamed.SinglePlaneRenderer;
import unnamed.SinglePointMeasure;
import unnamed.SolidPaint;
import unnamed.TaggedRunnable;
import unnamed.TargetOverlay;
import unnamed.TouchHandler;
import unnamed.TouchPreviewRunnable;
import unnamed.TouchState;
import unnamed.ToastRunnable;
import unnamed.TrackedPlane;
import unnamed.TrackingListener;
import unnamed.TrackingMarkerView;
import unnamed.TrackingProcessor;
import unnamed.UiFeedback;
import unnamed.UnlockIntents;
import unnamed.Vec2;
import unnamed.Vector3;
import unnamed.ViewContext;

/**
 * Fields used below but not declared here, such as session, lock, trackerLock, detectorLock,
 * selectionState, detectionActive and the trackers, are inherited. Three monitors guard the shared
 * state: lock for shapes, trackerLock for the quad, circle and prism trackers, and detectorLock
 * for the CV detector and point cloud manager. onFrameUpdate, onRenderFrame and the touch handlers
 * each take these around the state they touch.
 */
public class ARulerActivity extends CVPCTrackingActivity {
    /**
     * Volatile because it is read during frame processing and written elsewhere. It chooses which
     * shape class onTap builds and which PROCESS branch updateShapeState runs. onCreate restores
     * it and onDestroy saves it through BuildFlags.
     */
    public static volatile RulerType currentRulerType;
    /**
     * One shared worker thread. On HEAP and POLYLINE_3D frames without CV detection, onFrameUpdate
     * posts a TaggedRunnable here, so those tasks run one at a time, in order, away from the frame
     * callback.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * When true, and the build is not premium, createSessionConfig and onTap use
     * AppData.largeScale instead of AppData.normalScale. onAnalyticsEvent turns it off.
     */
    public boolean largeScaleMode = false;
    public final AnalyticsLogger2 analytics2 = AnalyticsLogger2.INSTANCE;

    /**
     * Volatile so a value written on one thread is seen by the render thread. ORDINARY renders
     * normally. CAPTURE_IMAGE waits two frames, requests a PixelCopy and switches to PAUSED.
     * RENDER_PLAN posts one UI task and also switches to PAUSED. PAUSED draws with DrawState.NULL.
     * An exception in either capture branch drops back to ORDINARY.
     */
    public volatile CaptureState captureState;
    public enum CaptureState {
        CAPTURE_IMAGE,
        RENDER_PLAN,
        ORDINARY,
        PAUSED
    }
    /**
     * Reset to 0 in onCreate. Incremented on each frame in which the newest shape is in START and
     * the aim has a hit, whether or not a floor plane was found.
     */
    public int frameCounter;
    /**
     * The plane the aim is confined to once a selection exists. onFrameUpdate sets it together
     * with SelectionState.SELECTED, so code that runs in the SELECTED state can call getCenterPose
     * on it.
     */
    public Plane selectedPlane;
    /**
     * Recomputed at the start of every updateShapeState. It is true when the newest shape is a
     * HEIGHT in CREATE_NODE, or a ready volume or wall in CREATE_NODE. While true, drawStateFor
     * returns EXTRUDE.
     */
    public boolean isCreatingVolume;
    /**
     * May be null. onTap calls notifyProgress when a tap moves a shape from OFF to START or from
     * PROCESS to CREATE_NODE.
     */
    public MeasureCallback measureListener;
    public Bitmap capturedBitmap;

    /**
     * resolveDrawState picks one of these for each frame. setDrawState replaces the choice with
     * NOT_TO_DRAW while any handle is grabbed.
     */
    public enum DrawState {
        INFINITY_PLANE_HIT,
        PLANE_SELECTION_AIM_HIT,
        PLANE_SELECTION_AIM_NOT_TO_HIT,
        EXTRUDE, NULL, NOT_TO_DRAW
    }
    /**
     * Created in onCreate around the plan_view widget. setDrawState invalidates its view and
     * updatePlanView fills its planData, so neither can run before onCreate.
     */
    public PlanViewListener planViewHolder;
    /**
     * Set at the end of every onFrameUpdate, under lock, from resolveDrawState. onRenderFrame,
     * drawOverlays and updateHitPose read the value from the latest frame.
     */
    public DrawState drawState;

    /**
     * Ordered list of measurements. The last entry is the one the state machine, taps and the aim
     * logic work on. Touch states record positions in this list, so removing an entry shifts the
     * indexes they hold. Many loops skip null entries.
     */
    public final DisposableList shapes = new DisposableList();
    /**
     * Reused every frame rather than reallocated. updateHitPose overwrites it, or in a few
     * branches leaves it as it was. A null pose means no hit, and a null plane means the hit came
     * from projecting onto a known pose rather than from an ARCore plane.
     */
    public final CustomHitResult hitResult = new CustomHitResult(null, null);
    public final EventLogger eventLogger = new EventLogger(5);

    // Tap handling and UI.
    public GestureDetector gestureDetector;
    /**
     * Created in onCreate on the thread that runs onCreate, so its messages run on that looper.
     */
    public Handler mainHandler;
    /**
     * Both renderers use the accentYellow colour from onCreate. drawAll uses them to draw
     * overlayItems as lines and touchPoints as dots.
     */
    public LineRenderer lineRenderer;
    public SolidPaint circleRenderer;
    /**
     * Counts frames waited in CAPTURE_IMAGE before the surface is copied. It is zeroed on each
     * ORDINARY frame that has a selected plane, so a capture always starts its wait from 0.
     */
    public int captureFrameCount;
    public boolean sessionStopped = false;
    /** The screen this class last created. */
    public static ARulerActivity activityInstance;
    /** Taps and plane guides are ignored while input is blocked. */
    public volatile boolean inputBlocked;
    /** While a plane is locked the aim stays on selectedPlane and its fan grows. */
    public volatile boolean planeLocked;
    /** Checks each frame whether the aim lies inside a plane polygon (aimIndicator.onPlane). */
    public boolean checkPlaneHits;
    public final AimIndicator aimIndicator = new AimIndicator();
    /** Set once CV detection has found its shape; the aim overlay then fades back in. */
    public volatile boolean detectionCompleted;

    /**
     * A non-premium build in large-scale mode gets ViewContext(AppData.largeScale, true). Every
     * other case, including a premium build with largeScaleMode set, gets
     * ViewContext(AppData.normalScale, false).
     */
    @Override
    public final ViewContext createSessionConfig() {
        if (!BuildFlags.isPremium && largeScaleMode) {
            return new ViewContext(AppData.largeScale, true);
        }
        return new ViewContext(AppData.normalScale, false);
    }

    /**
     * True only while the detection flag is on, point-cloud mode is off and input is not blocked.
     * drawAll checks it to decide whether to draw each tracker or hide it through its listener.
     */
    @Override
    public final boolean isCvDetectionActive() {
        return !isPointCloudMode() && !inputBlocked && detectionActive;
    }

    /**
     * Ignores the event's content. It leaves large-scale mode and resets the colours of every
     * non-null shape, so shapes created later use the normal scale.
     */
    @Override
    public void onAnalyticsEvent(AnalyticsEvent event) {
        largeScaleMode = false;
        for (ArMeasureShape na : shapes) {
            if (na == null) continue;
            na.resetColors();
        }
    }

    /**
     * Resolves this frame's aim into hitResult, trying sources in order and returning at the first
     * that writes a result. First comes the POLYLINE_3D fitter ray. Then, when no plane is locked
     * and a plane is selected, the editable or active last shape. Then an ARCore hit test at the
     * aim. Last comes a projection onto selectedPlane. onFrameUpdate calls it under lock, after
     * snapToHandle and before updateShapeState.
     */
    public final void updateHitPose(Frame frame) {
        if (currentRulerType == RulerType.POLYLINE_3D) {
            // Used only once the fitter is ready and has both an origin and a direction. The pose
            // is where that ray meets ArMeasureShape.cameraRay. If there is no intersection, the
            // method falls through to the plane-based sources.
            final PlaneFitter fitter = touchPair;
            if (fitter.ready) {
                final Vector3 origin = fitter.origin;
                final Vector3 direction = fitter.direction;
                if (direction != null && origin != null) {
                    final Pose pose = CustomPlaneTestHit.hitTest(origin, direction, ArMeasureShape.cameraRay);
                    if (pose != null) {
                        hitResult.interpolate(pose, null);
                        return;
                    }
                }
            }
        }

        for (CameraRay ray : overlayItems) {
            ray.getClass();
        }

        // While planeLocked is set, the shape-based and hit-test sources are skipped, and the aim
        // is only projected onto selectedPlane at the end.
        if (!planeLocked) {
            if (selectionState == SelectionState.SELECTED) {
                final ArMeasureShape na = shapes.peekLast();
                if (na != null) {
                    // An editable last shape takes the aim pointB projected onto the plane through
                    // its centre pose. The result carries no plane, so onFrameUpdate cannot switch
                    // selectedPlane from it. A null projection is stored as a miss.
                    if (na.canEdit()) {
                        final Pose pose = na.getCenterPose();
                        final Pose pose1 = CustomPlaneTestHit.hitTest(ArMeasureShape.viewProjectionMatrix, pose,
                                ArMeasureShape.pointB, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
                        hitResult.set(pose1, null);
                        return;
                    }
                    // An active shape projects the fixed screen centre pointA, not the eased aim
                    // pointB, onto selectedPlane. If that projection fails, the method returns
                    // without writing, and hitResult keeps last frame's value.
                    if (na.isActive()) {
                        final Pose pose = CustomPlaneTestHit.hitTest(ArMeasureShape.viewProjectionMatrix,
                                selectedPlane.getCenterPose(), ArMeasureShape.pointA, ArMeasureShape.screenWidth,
                                ArMeasureShape.screenHeight);
                        if (pose != null) {
                            hitResult.set(pose, selectedPlane);
                            return;
                        }
                        return;
                    }
                }
            }

            final Vec2 aim = ArMeasureShape.pointB;
            // ARCore's hits at the aim are checked in returned order. The first one on a plane
            // whose polygon contains the hit pose is re-projected from pointB onto that plane
            // through the hit pose, and is stored with the plane so that onFrameUpdate can select
            // it.
            for (HitResult result : frame.hitTest(aim.x, aim.y)) {
                final Trackable trackable = result.getTrackable();
                if (trackable instanceof Plane) {
                    final Plane plane = (Plane) trackable;
                    if (plane.isPoseInPolygon(result.getHitPose())) {
                        final Pose pose = CustomPlaneTestHit.hitTest(ArMeasureShape.viewProjectionMatrix,
                                result.getHitPose(), ArMeasureShape.pointB, ArMeasureShape.screenWidth,
                                ArMeasureShape.screenHeight);
                        if (pose != null) {
                            hitResult.interpolate(pose, plane);
                            return;
                        }
                    }
                }
            }
        }
        // Fallback when no earlier source answered: pointB is projected onto selectedPlane through
        // its centre pose. With nothing selected, the hit is cleared.
        final Plane o = selectedPlane;
        if (o == null) {
            hitResult.set(null, null);
            return;
        }
        final Pose pose = CustomPlaneTestHit.hitTest(ArMeasureShape.viewProjectionMatrix, o.getCenterPose(),
                ArMeasureShape.pointB, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
        // In EXTRUDE with a length tool, the projected point goes into scratchPoint. If the
        // projection fails, the tool's vertical direction goes in instead. When
        // isVerticalAlignment accepts the point, hitResult keeps its old value. Any other editable
        // shape in EXTRUDE also keeps the old value.
        if (drawState == DrawState.EXTRUDE) {
            final ArMeasureShape na = shapes.peekLast();
            if (na instanceof ArLengthMeasureTool) {
                final ArLengthMeasureTool tool = (ArLengthMeasureTool) na;
                final Vector3 extrudePoint = tool.scratchPoint;
                if (pose != null) {
                    extrudePoint.setFromArray(pose.getTranslation());
                } else {
                    extrudePoint.set(tool.findVerticalDirection());
                }
                if (tool.isVerticalAlignment(extrudePoint)) return;
            } else {
                if (na != null && na.canEdit()) return;
            }
        }
        final CustomHitResult n1 = hitResult;
        // Outside the EXTRUDE exceptions, a failed projection becomes a miss and a success becomes
        // a hit on selectedPlane.
        if (pose == null) {
            n1.set(null, null);
            return;
        }
        n1.set(pose, selectedPlane);
    }

    /**
     * Handles a single tap in one of two modes. While CV detection is on, a tap can only fix a
     * tracked quad, circle or prism. Otherwise the tap creates a shape if the list is empty or the
     * last shape has ended, then advances the last shape's state. TapListener calls this while
     * holding lock, and the nested synchronized (lock) below re-enters the same monitor.
     */
    public void onTap() {
        if (detectionActive) {
            synchronized (trackerLock) {
                // Checked in the order quad, circle, prism, and at most one tracker is fixed per
                // tap. Each check tests the aim pointB, not the finger position.
                if (quadTracker != null || circleTracker != null || isTrackingActive()) {
                    final PolygonMeasurement quad = quadTracker;
                    if (quad != null) {
                        final Vec2 aim = ArMeasureShape.pointB;
                        // The quad's projectedPoints are already screen positions. The circle's
                        // world points are projected through the current view-projection matrix on
                        // each tap before the same point-in-polygon test is applied.
                        if (ArMeasureShape.isPointInPolygon(quad.projectedPoints, aim.x, aim.y)) {
                            final TrackingMarkerView trackedQuad = quadTracker;
                            // A second tap inside an already fixed quad is logged and ignored. The
                            // circle branch does the same.
                            if (trackedQuad.fixed) {
                                Log.e("||||CVPCTrackingActivity", "fixCVobjIfTapInside :: quad already fixed");
                                return;
                            }
                            // Fixing happens once. The shape type is posted to the UI thread
                            // through the notifier, if one is set, and the follow-up work is
                            // handed to queueGlTask instead of running here.
                            trackedQuad.fixed = true;
                            final ShapeTypeNotifier notifier = trackedQuad.notifier;
                            if (notifier != null) {
                                final ShapeType shapeType = trackedQuad.initialState.getShapeType();
                                notifier.activity.runOnUiThread(new ShapeTypeRunnable(0, notifier, shapeType));
                            }
                            queueGlTask(new GlRunnable(this, 1));
                            return;
                        }
                    }
                    final TrackingOverlay trackedCircle = circleTracker;
                    if (trackedCircle != null) {
                        final Vec2 aim = ArMeasureShape.pointB;
                        final List<Vector3> circleScreenPoints = Arrays.asList(trackedCircle.baseState.worldPoints);
                        final ArrayList<Segment> circleTouchPoints = new ArrayList<>();
                        for (int j = 0; j < circleScreenPoints.size(); j++) {
                            final Vector3 point = circleScreenPoints.get(j);
                            circleTouchPoints.add(ScreenProjection.project(ArMeasureShape.viewProjectionMatrix,
                                    point, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight));
                        }
                        if (ArMeasureShape.isPointInPolygon(circleTouchPoints, aim.x, aim.y)) {
                            final TrackingOverlay fixedCircle = circleTracker;
                            if (fixedCircle.fixed) {
                                Log.e("||||CVPCTrackingActivity", "fixCVobjIfTapInside :: circle already fixed");
                                return;
                            }
                            fixedCircle.fixed = true;
                            final ShapeTypeNotifier notifier = fixedCircle.notifier;
                            if (notifier != null) {
                                final ShapeType shapeType = fixedCircle.baseState.getShapeType();
                                notifier.activity.runOnUiThread(new ShapeTypeRunnable(0, notifier, shapeType));
                            }
                            queueGlTask(new ArulerBindRunnable(this));
                            return;
                        }
                    }
                    // The prism only reacts when the aim touches its outline. Once a tracking
                    // session is active, the tap ends here whether or not anything was fixed.
                    if (isTrackingActive()) {
                        final RulerPolygon prism = tracker;
                        if (prism != null && prism.touchesOutline(ArMeasureShape.pointB)) {
                            final FadeArOverlay trackedPrism = tracker;
                            if (!trackedPrism.fixed) {
                                trackedPrism.fixed = true;
                                final ShapeTypeNotifier notifier = trackedPrism.notifier;
                                if (notifier != null) {
                                    final ShapeType shapeType = ShapeType.PRISM;
                                    notifier.activity.runOnUiThread(new ShapeTypeRunnable(0, notifier, shapeType));
                                }
                                queueGlTask(new ActivityRunnable3(this, 1));
                            }
                        }
                        return;
                    }
                    return;
                }
                // Reached when detection is on but no tracker exists and no tracking is active. In
                // detection mode, taps never create shapes.
                Log.e("||||CVPCTrackingActivity", "fixCVobjIfTapInside :: all null");
            }
            return;
        }

        if (inputBlocked) return;
        synchronized (lock) {
            ArMeasureShape na = shapes.peekLast();
            // A new shape is built only when the list is empty or the last shape has reached END,
            // and only if this frame has a hit. Otherwise the tap advances the existing last
            // shape.
            if (na == null || na.measureState == ArMeasureShape.MeasureState.END) {
                if (!hitResult.isHit()) return;
                // Each shape gets a ViewContext that matches largeScaleMode. Unlike
                // createSessionConfig, this ignores the premium flag.
                final int scale = largeScaleMode ? AppData.largeScale : AppData.normalScale;
                final ViewContext ja = new ViewContext(scale, largeScaleMode);
                switch (currentRulerType) {
                    // A dot has zero length. Its type is written and pushed to its state with
                    // syncTypeToState, and updateShapeState ends it as soon as it is attached to a
                    // plane.
                    case DOT: {
                        final SinglePointMeasure point = new SinglePointMeasure(this, ja);
                        na = point;
                        point.distance = 0.0F;
                        na.measureType = RulerType.DOT;
                        na.syncTypeToState();
                        break;
                    }
                    // A length tool gets a change listener and ActivityAction callbacks for its
                    // third point and its finish.
                    case EDGE: {
                        final ArLengthMeasureTool tool = new ArLengthMeasureTool(this, ja);
                        tool.listener = new ShapeChangeListener(this);
                        tool.onThirdPointListener = new ActivityAction(this, 0);
                        tool.onFinishListener = new ActivityAction(this, 0);
                        na = tool;
                        break;
                    }
                    case RECTANGLE:
                        na = new RectangleMeasure(this, ja);
                        break;
                    case CIRCLE:
                        na = new CircleMeasureView(this, ja);
                        break;
                    case ANGLE:
                        na = new AngleMeasure(this, ja);
                        break;
                    case POLYGON:
                    // A polyline is a PolygonMeasurement that is reversed, open and unfilled.
                    // Because it is reversed, updateShapeState never runs the close-on-first-node
                    // check for it, so it ends only through CREATE_NODE.
                    case POLYLINE: {
                        final PolygonMeasurement kh = new PolygonMeasurement(this, ja);
                        na = kh;
                        if (currentRulerType == RulerType.POLYLINE) {
                            kh.reversed = true;
                            kh.closed = false;
                            kh.showFill = false;
                        }
                        kh.listener = new ShapeChangeListener(this);
                        kh.onThirdPointListener = new ActivityAction(this, 0);
                        kh.onFinishListener = new ActivityAction(this, 0);
                        break;
                    }
                    // Auto variants get no listeners here. A polyline variant is made reversed,
                    // open and unfilled, like the manual one.
                    case AUTOPOLYGON:
                    case AUTOPOLYLINE: {
                        final PolygonMeasurement kh2 = new AutoPolygonMeasure(this, ja);
                        na = kh2;
                        if (currentRulerType == RulerType.AUTOPOLYLINE) {
                            kh2.reversed = true;
                            kh2.closed = false;
                            kh2.showFill = false;
                        }
                        break;
                    }
                    // A 3D polyline is always reversed, open and unfilled.
                    case POLYLINE_3D: {
                        final PolygonMeasurement kh3 = new ArPolylineView(this, ja);
                        na = kh3;
                        kh3.reversed = true;
                        kh3.closed = false;
                        kh3.showFill = false;
                        break;
                    }
                    // A RulerPolygon wraps a PolygonMeasurement delegate that traces the base. For
                    // WALL the outer shape is closed, while its delegate is open, reversed,
                    // unfilled and frozen. The listeners are attached to the delegate, not to the
                    // outer shape.
                    case VOLUME:
                    case WALL: {
                        final RulerPolygon ua2 = new RulerPolygon(this, ja);
                        na = ua2;
                        if (currentRulerType == RulerType.WALL) {
                            ua2.closed = true;
                            final PolygonMeasurement kh4 = ua2.delegate;
                            kh4.reversed = true;
                            kh4.closed = false;
                            kh4.showFill = false;
                            kh4.frozen = true;
                        }
                        final PolygonMeasurement kh5 = ua2.delegate;
                        kh5.listener = new ShapeChangeListener(this);
                        kh5.onThirdPointListener = new ActivityAction(this, 0);
                        kh5.onFinishListener = new ActivityAction(this, 0);
                        break;
                    }
                    // Both auto cases build an AutoVolumeMeasure around a new AutoPolygonMeasure
                    // and set measureType to AUTOVOLUME. AUTOWALL differs only in the closed and
                    // frozen flags set below.
                    case AUTOVOLUME:
                    case AUTOWALL: {
                        final RulerPolygon ua = new AutoVolumeMeasure(this, new AutoPolygonMeasure(this, ja), ja);
                        na = ua;
                        na.measureType = RulerType.AUTOVOLUME;
                        na.syncTypeToState();
                        if (currentRulerType == RulerType.AUTOWALL) {
                            ua.closed = true;
                            final PolygonMeasurement kh4 = ua.delegate;
                            kh4.reversed = true;
                            kh4.closed = false;
                            kh4.showFill = false;
                            kh4.frozen = true;
                        }
                        break;
                    }
                    // A cube is built around a RectangleMeasure base, with sides set to 2 before
                    // its type is synced.
                    case CUBE: {
                        final CubeMeasure qf = new CubeMeasure(this, new RectangleMeasure(this, ja), ja);
                        na = qf;
                        na.measureType = RulerType.CUBE;
                        qf.sides = 2;
                        na.syncTypeToState();
                        break;
                    }
                    case HEAP: {
                        final ArRulerOverlay he = new ArRulerOverlay(this, ja);
                        na = he;
                        // HEAP shapes also register with the heap renderer, and a duplicate
                        // registration is logged and skipped. Without a depth camera there is no
                        // point cloud to fill the heap.
                        if (pointCloudConfig != null) pointCloudConfig.cachedDepthMap = he;
                        final DrawBatchBuffer ie = heapRenderer;
                        synchronized (ie) {
                            if (!ie.pendingItems.contains(he)) {
                                ie.pendingItems.add(he);
                            } else {
                                Log.e(DrawBatchBuffer.TAG, "addShape :: shape not added to renderer :: shapes.contains(shape)");
                            }
                        }
                        break;
                    }
                    // A cylinder is built around a CircleMeasureView base. snapToHandle later
                    // reaches that circle through the delegate field.
                    case CYLINDER:
                        na = new CylinderMeasure(this, new CircleMeasureView(this, ja), ja);
                        na.measureType = RulerType.CYLINDER;
                        na.syncTypeToState();
                        break;
                    case HEIGHT:
                        na = new HeightMeasure(this, ja);
                        break;
                    case PLAN:
                        na = new PlanMeasure(this, ja);
                        break;
                    default:
                        na = null;
                        break;
                }
                // Appending makes the new shape shapes.peekLast(), which the state machine works on.
                shapes.add(na);
            }
            // Every tap that reaches an existing or new shape logs point_add with the instrument
            // name, before the state change.
            if (na != null) {
                final String s = InstrumentNames.nameOf(na.measureType);
                final Bundle bundle = new Bundle();
                bundle.putString("type", s);
                AnalyticsLogger.logEvent(bundle, "point_add");
            }
            // The tap moves OFF to START, logging measure_start, and PROCESS to CREATE_NODE, which
            // needs a hit. A tap in START, CREATE_NODE or END changes no state, because
            // updateShapeState handles those. The listener is notified before the state is written
            // in the PROCESS case and after it in the OFF case.
            final ArMeasureShape.MeasureState state = na.measureState;
            if (state == ArMeasureShape.MeasureState.OFF) {
                final RulerType measureType = na.measureType;
                final Bundle bundle = new Bundle();
                bundle.putString("instrument_name", InstrumentNames.nameOf(measureType));
                AnalyticsLogger.logEvent(bundle, "measure_start");

                na.measureState = ArMeasureShape.MeasureState.START;
                final MeasureCallback u1 = measureListener;
                if (u1 != null) {
                    u1.notifyProgress();
                }
            } else if (state == ArMeasureShape.MeasureState.PROCESS) {
                if (!hitResult.isHit()) return;
                final MeasureCallback u1 = measureListener;
                if (u1 != null) {
                    u1.notifyProgress();
                }
                na.measureState = ArMeasureShape.MeasureState.CREATE_NODE;
            }
        }
    }

    public void onShapeAdded() {}

    public void onModeChanged(final ARulerMainUIActivity.ShareTarget target) {}

    /**
     * Looks for a tracked plane equal to selectedPlane, walking each plane's getSubsumedBy chain
     * in case the match is reached through a merged plane. If there is no session or no match, it
     * returns selectedPlane itself, which may be null.
     */
    @Override
    public final Plane getFloorPlane() {
        if (session == null)
            return selectedPlane;
        final Collection<Plane> trackables = session.getAllTrackables(Plane.class);
        for (Plane plane : trackables) {
            while (plane != null) {
                if (plane.equals(selectedPlane))
                    return plane;
                else
                    plane = plane.getSubsumedBy();
            }
        }
        return selectedPlane;
    }

    /**
     * Returns the live list, not a copy. The lock is held only while the reference is fetched, so
     * a caller that iterates must synchronize on lock itself.
     */
    @Override
    public final DisposableList getShapes() {
        synchronized (lock) {
            return shapes;
        }
    }

    /**
     * Clears the guide rays and touch dots, so drawAll stops drawing them until new ones are
     * added.
     */
    @Override
    public void onPlanesLost() {
        overlayItems.clear();
        touchPoints.clear();
    }

    /**
     * Rays drawn by lineRenderer in drawAll, only while the list is not empty and detection is
     * off.
     */
    public final ArrayList<CameraRay> overlayItems = new ArrayList<>();
    /**
     * World points as float arrays. drawAll projects each one to the screen and draws a dot of
     * radius 10 around it.
     */
    public final ArrayList<float[]> touchPoints = new ArrayList<>();
    /**
     * Its origin and direction give the POLYLINE_3D hit in updateHitPose once its ready flag is
     * set.
     */
    public final PlaneFitter touchPair = new PlaneFitter();
    /**
     * For POLYLINE_3D, onRenderFrame writes the inverse of the hit pose into its poseMatrix and
     * then calls update.
     */
    public final PolylineGuide polylineGuide = new PolylineGuide();

    /**
     * Runs once per frame inside onFrameUpdate's lock, after updateHitPose. It recomputes
     * isCreatingVolume and then advances the last shape according to its MeasureState and this
     * frame's hit. On frames without a hit, or when the shape has ended, the state is left as it
     * is.
     */
    public final void updateShapeState() {
        final ArMeasureShape current = shapes.peekLast();
        final boolean createNode;
        if (current == null) {
            // Non-volume, non-wall shapes count only as a HEIGHT in CREATE_NODE. Volume and wall
            // shapes count when they are in CREATE_NODE and their base is ready. The cast is safe
            // because volume and wall types are built as RulerPolygon in onTap.
            createNode = false;
        } else if (!current.measureType.isVolumeType() && !current.measureType.isWallType()
                ? current.measureState == ArMeasureShape.MeasureState.CREATE_NODE && current.measureType == RulerType.HEIGHT
                : current.measureState == ArMeasureShape.MeasureState.CREATE_NODE && ((RulerPolygon) current).ready) {
            createNode = true;
        } else {
            createNode = false;
        }
        isCreatingVolume = createNode;
        final ArMeasureShape np = shapes.peekLast();
        if (np != null) {
            final ArMeasureShape.MeasureState n = np.measureState;
            final ArMeasureShape.MeasureState end = ArMeasureShape.MeasureState.END;
            // Without a hit, no state moves this frame. onFrameEnd below still runs for every
            // shape.
            if (n != end && hitResult.isHit()) {
                final Pose pose = hitResult.getPose();
                switch (np.measureState) {
                    // START waits for a floor plane. Until getFloorPlane returns one, the shape
                    // stays in START and is retried next frame. Once attached, HEAP and the other
                    // types move to PROCESS, except DOT, which goes straight to END and is
                    // finished. The DOT test reads currentRulerType, not the shape's own type.
                    case START: {
                        frameCounter++;
                        final Plane floorPlane = getFloorPlane();
                        if (floorPlane != null) {
                            // Made only once a floor plane is found, as createAnchor makes a new
                            // ARCore anchor on every call.
                            final Anchor anchor = session.createAnchor(pose);
                            if (np.measureType == RulerType.HEAP) {
                                np.attachToPlane(floorPlane, pose, anchor);
                                np.measureState = ArMeasureShape.MeasureState.PROCESS;
                                PlaneSync.notifyStep(this, 1);
                                break;
                            }
                            np.attachToPlane(floorPlane, pose, anchor);
                            if (currentRulerType == RulerType.DOT) {
                                np.measureState = end;
                                finishMeasurement(np);
                                PlaneSync.notifyStep(this, 1);
                                break;
                            }
                            np.measureState = ArMeasureShape.MeasureState.PROCESS;
                            PlaneSync.notifyStep(this, 1);
                        }
                        break;
                    }
                    case PROCESS: {
                        final int minNodes = 3;
                        // PLAN follows the aim and closes itself once it has at least 4 nodes and
                        // the first node comes back within 20 pixels. The last point is moved onto
                        // the first node's world position before finishing, so the outline closes
                        // exactly.
                        if (currentRulerType == RulerType.PLAN) {
                            final PlanMeasure gc = (PlanMeasure) np;
                            final float[] transform = np.mvpMatrix;
                            gc.trackPose(pose);
                            final List<Vector3> list = gc.nodes;
                            if (list.size() > 3) {
                                // The first node's normalized projection is scaled by half the
                                // view width and height, and its length is compared with 20.
                                // Example: on a 1080 by 2340 view, a projection of (0.02, -0.01)
                                // becomes (10.8, -11.7), with length about 15.9, so the plan
                                // closes if the node is visible.
                                final Segment first = GeometryUtils.projectNormalized(transform, list.get(0));
                                Vec2 position = first.point;
                                final float x = position.x;
                                position.x = viewWidth * 0.5F * x;
                                position = first.point;
                                final float y = position.y;
                                position.y = viewHeight * 0.5F * y;
                                if (first.point.length() < 20.0F && first.visible) {
                                    gc.updateLastPoint(gc.toWorldSpace(list.get(0)));
                                    gc.measureState = end;
                                    gc.finishShape();
                                    finishMeasurement(gc);
                                }
                            }
                            break;
                        }
                        // PROCESS has four branches. Auto polygons and polylines use
                        // AutoPolygonMeasure. Manual polygons and polylines use
                        // PolygonMeasurement. Volume and wall shapes use RulerPolygon. Any other
                        // type either resets (HEIGHT) or follows the pose.
                        final RulerType autoPolygon = RulerType.AUTOPOLYGON;
                        if (currentRulerType != autoPolygon && currentRulerType != RulerType.AUTOPOLYLINE) {
                            if (currentRulerType != RulerType.POLYGON && currentRulerType != RulerType.POLYLINE) {
                                if (!np.measureType.isVolumeType() && !np.measureType.isWallType()) {
                                    if (currentRulerType == RulerType.HEIGHT) {
                                        // A HEIGHT in PROCESS calls onReset on every frame with a
                                        // hit, instead of following the pose.
                                        np.onReset();
                                        break;
                                    }
                                    np.onPoseChanged(pose);
                                    break;
                                }
                                final RulerPolygon ua2 = (RulerPolygon) np;
                                final float[] transform = np.mvpMatrix;
                                // While the base is not ready it follows the pose. Walls, which
                                // are closed, skip the close test. Other arbitrary volume types
                                // close their base once they have more than 10 nodes (AUTOVOLUME
                                // or AUTOPOLYGON types) or more than 3 nodes (others), and the
                                // first node projects within 30 pixels. initSegments(false) then
                                // builds the sides. Once the base is ready, each frame calls
                                // onReset instead.
                                if (!ua2.ready) {
                                    ua2.onPoseChanged(pose);
                                    if (ua2.closed) break;

                                    final List<Vector3> list = ua2.delegate.transformedPoints;
                                    final int size = list.size();
                                    final RulerType type = ua2.measureType;
                                    if (size > (type == RulerType.AUTOVOLUME || type == autoPolygon ? 10 : minNodes)
                                            && type.isArbitraryVolumeType()) {
                                        final Segment first = GeometryUtils.projectNormalized(transform, list.get(0));
                                        Vec2 position = first.point;
                                        final float x = position.x;
                                        position.x = surfaceView.getWidth() * 0.5F * x;
                                        position = first.point;
                                        final float y = position.y;
                                        position.y = surfaceView.getHeight() * 0.5F * y;
                                        if (first.point.length() < 30.0F && first.visible) {
                                            ua2.initSegments(false);
                                            PlaneSync.notifyStep(this, 1);
                                        }
                                    }
                                    break;
                                }
                                ua2.onReset();
                                break;
                            }
                            final PolygonMeasurement kh3 = (PolygonMeasurement) np;
                            final float[] transform = np.mvpMatrix;
                            kh3.onPoseChanged(pose);
                            // Reversed shapes, that is polylines, never close on their first node,
                            // so only CREATE_NODE can end them.
                            if (kh3.reversed) break;

                            final List<Vector3> list = kh3.transformedPoints;
                            final int size = list.size();
                            final RulerType type = kh3.measureType;
                            // More than 3 nodes are needed. The same scaled projection test as
                            // PLAN is used, with ArMeasureShape.snapDistance as the threshold
                            // instead of a fixed 20. On a match the last point is set to the first
                            // node's world position, and the shape is finished and ended.
                            if (size > (type == RulerType.AUTOVOLUME || type == autoPolygon ? 10 : minNodes)) {
                                final Segment first = GeometryUtils.projectNormalized(transform, list.get(0));
                                Vec2 position = first.point;
                                final float x = position.x;
                                position.x = viewWidth * 0.5F * x;
                                position = first.point;
                                final float y = position.y;
                                position.y = viewHeight * 0.5F * y;
                                if (first.point.length() < ArMeasureShape.snapDistance && first.visible) {
                                    kh3.updateLastPoint(kh3.toWorldSpace(list.get(0)));
                                    kh3.measureState = end;
                                    kh3.finishShape();
                                    finishMeasurement(kh3);
                                }
                            }
                            break;
                        }
                        final AutoPolygonMeasure zf = (AutoPolygonMeasure) np;
                        final float[] transform = np.mvpMatrix;
                        zf.trackPose(pose);
                        if (zf.reversed) {
                            break;
                        }
                        // An auto shape that has set its own finished flag is ended at once,
                        // without the close test. Otherwise it closes through closeAt when it has
                        // more nodes than the threshold and the first node is within 30 pixels.
                        if (zf.finished) {
                            zf.measureState = end;
                            zf.finish();
                            finishMeasurement(zf);
                            break;
                        }
                        final List<Vector3> list = zf.nodes;
                        final int size = list.size();
                        final RulerType type = zf.measureType;
                        if (size > (type == RulerType.AUTOVOLUME || type == autoPolygon ? 10 : minNodes)) {
                            final Segment first = GeometryUtils.projectNormalized(transform, list.get(0));
                            Vec2 position = first.point;
                            final float x = position.x;
                            position.x = viewWidth * 0.5F * x;
                            position = first.point;
                            final float y = position.y;
                            position.y = viewHeight * 0.5F * y;
                            if (first.point.length() < 30.0F && first.visible) {
                                zf.closeAt(zf.toWorldSpace(list.get(0)));
                                zf.measureState = end;
                                zf.finish();
                                finishMeasurement(zf);
                            }
                        }
                        break;
                    }
                    case CREATE_NODE: {
                        // The pose is passed only when the shape is not editable, otherwise null.
                        // Auto types take the branch whatever acceptsPose returns. For other types
                        // a rejected pose skips the branch, sends a step notice and returns the
                        // shape to PROCESS.
                        final boolean accepted = np.acceptsPose(np.canEdit() ? null : pose);
                        if (np.measureType.isAutoType() ? true : accepted) {
                            if (!np.measureType.isVolumeType() && !np.measureType.isWallType()) {
                                final boolean polytype = np.measureType.isPolytype();
                                final RulerType type = np.measureType;
                                if (polytype) {
                                    // Polygon types with an area stay in CREATE_NODE and call the
                                    // onPolygonAreaNeeded hook on every frame with a hit. Other
                                    // polytypes finish and end. HEIGHT ends. Any other type keeps
                                    // its state here.
                                    if (type.isArbitraryPolygonWithArea()) {
                                        onPolygonAreaNeeded();
                                        break;
                                    }
                                    if (np instanceof PolygonMeasurement) {
                                        ((PolygonMeasurement) np).finishShape();
                                    }
                                    np.measureState = end;
                                    finishMeasurement(np);
                                    break;
                                }
                                if (type == RulerType.HEIGHT) {
                                    np.measureState = end;
                                    finishMeasurement(np);
                                }
                                break;
                            }
                            // For a volume or wall, the first accepted node after the base builds
                            // the segments with initSegments(true) and returns to PROCESS. A node
                            // accepted once the shape is ready ends it.
                            final RulerPolygon ua2 = (RulerPolygon) np;
                            if (!ua2.ready) {
                                ua2.initSegments(true);
                                PlaneSync.notifyStep(this, 1);
                                np.measureState = ArMeasureShape.MeasureState.PROCESS;
                                break;
                            }
                            np.measureState = end;
                            finishMeasurement(np);
                            break;
                        }
                        PlaneSync.notifyStep(this, 1);
                        np.measureState = ArMeasureShape.MeasureState.PROCESS;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // Every non-null shape, not just the last, gets onFrameEnd once the state step is done.
        for (ArMeasureShape shape : shapes) {
            if (shape == null) continue;
            shape.onFrameEnd();
        }
    }

    public void onRenderHook() {}

    public void onPolygonAreaNeeded() {}

    /**
     * Marks the shape as finished, logs measure_end with the instrument name and then calls
     * onDepthReady. Callers set the shape's state to END themselves; this method does not.
     */
    public final void finishMeasurement(ArMeasureShape shape) {
        // A finished shape's delete button asks to delete it (tapShapeHandle).
        shape.finished = true;
        final RulerType q = shape.measureType;
        final Bundle bundle = new Bundle();
        bundle.putString("instrument_name", InstrumentNames.nameOf(q));
        AnalyticsLogger.logEvent(bundle, "measure_end");
        onDepthReady();
    }

    /**
     * Called for each rendered frame. Its branch depends on captureState. In ORDINARY it draws
     * plane guides, updates aimIndicator.onPlane and sets the draw state. CAPTURE_IMAGE and
     * RENDER_PLAN each do one capture step, and PAUSED draws with DrawState.NULL.
     */
    @Override
    public final void onRenderFrame() {
        if (this.captureState == CaptureState.ORDINARY) {
            final Pose displayOrientedPose = camera.getDisplayOrientedPose();
            planeGuides:
            {
                // Guides are drawn only with a session, unblocked input and CV detection off. When
                // checkPlaneHits is set, onPlane is first forced to true and later cleared if the
                // aim finds no plane. Leaving the block early keeps it true.
                if (session != null && !inputBlocked && !this.detectionActive) {
                    if (checkPlaneHits) {
                        aimIndicator.onPlane = true;
                    }
                    // debugEnabled is set by onPointerMove and cleared by onPointerUp, so no
                    // guides are drawn while a handle is being dragged.
                    if (!ArMeasureShape.debugEnabled) {
                        final Collection<Plane> allTrackables = session.getAllTrackables(Plane.class);
                        if (currentRulerType == RulerType.POLYLINE_3D) {
                            final PolylineGuide guide = polylineGuide;
                            final CustomHitResult hit = this.hitResult;
                            if (hit != null && hit.getPose() != null) {
                                hit.getPose().inverse().toMatrix(guide.poseMatrix, 0);
                                PoseUtils.calculateDistanceBetweenPoses(hit.getPose(), displayOrientedPose);
                            }
                            polylineGuide.update();
                        } else if (BuildFlags.planeFanEnabled) {
                            final PlaneFanRenderer fan = planeRenderer;
                            // Grow the locked plane's fan while the plane is locked, shrink it otherwise.
                            if (this.planeLocked) {
                                final ArrayList<TrackedPlane> tracked = fan.planes;
                                // The fan locks onto the first tracked plane whose hit flag is
                                // still set from the previous frame, because the flags are cleared
                                // and rebuilt further down.
                                if (fan.lockedPlane == null) {
                                    for (int i = 0; i < tracked.size(); i++) {
                                        final TrackedPlane trackedPlane = tracked.get(i);
                                        if (trackedPlane.hit) {
                                            fan.lockedPlane = trackedPlane;
                                            break;
                                        }
                                    }
                                }
                                // Expansion moves by 0.025 per frame. Growing from 0 reaches the
                                // cap of 1 after 40 frames. Shrinking to 0.025 or below snaps to 0
                                // and releases the locked plane.
                                final float expansion = fan.expansion + 0.025F;
                                if (expansion < 1.0F) {
                                    fan.expansion = expansion;
                                } else {
                                    fan.expansion = 1.0F;
                                }
                            } else {
                                final float expansion = fan.expansion;
                                if (expansion > 0.025F) {
                                    fan.expansion = expansion - 0.025F;
                                } else {
                                    fan.expansion = 0.0F;
                                    fan.lockedPlane = null;
                                }
                            }
                            final ArMeasureShape current = shapes.peekLast();
                            final boolean measuring = current != null
                                    && current.measureState != ArMeasureShape.MeasureState.END;
                            final PlaneFanRenderer renderer = planeRenderer;
                            final CustomHitResult hit = this.hitResult;
                            final ArrayList<TrackedPlane> tracked = renderer.planes;
                            // The locked fan follows the hit. The hit's displacement, expressed in
                            // the previous lockedPose frame, is subtracted from the shared offset,
                            // which becomes the hit point. Example: if the hit moved 0.1 along
                            // that pose's x axis, offset x drops by 0.1. The pose is then rebuilt
                            // on the plane under the hit, keeping the hit's rotation.
                            if (renderer.lockedPlane != null && hit != null && hit.getPose() != null) {
                                final Pose pose = hit.getPose();
                                TrackedPlane lockedPlane = renderer.lockedPlane;
                                lockedPlane.hit = true;
                                if (lockedPlane.lockedPose != null) {
                                    final float[] translation = pose.getTranslation();
                                    final float[] local = renderer.lockedPlane.lockedPose.inverse().transformPoint(translation);
                                    final float[] offset = renderer.offset;
                                    offset[0] -= local[0];
                                    offset[1] -= local[1];
                                    offset[2] -= local[2];
                                    lockedPlane = renderer.lockedPlane;
                                    lockedPlane.hitPoint = offset;
                                }
                                final Pose centerPose = lockedPlane.plane.getCenterPose();
                                final float[] local = centerPose.inverse().transformPoint(pose.getTranslation());
                                // Zeroing the local y component drops the point onto the plane's
                                // own surface before it is mapped back to world space.
                                local[1] = 0.0F;
                                final float[] onPlane = centerPose.transformPoint(local);
                                renderer.lockedPlane.lockedPose = new Pose(onPlane, pose.getRotationQuaternion());
                            }
                            // Pruning pass. All hit flags are cleared. A settled entry whose plane
                            // is tracked, not subsumed and not behind the camera keeps its place
                            // and removes later duplicates of the same plane. A settled entry
                            // failing that test is removed once its alpha is at most 1e-05.
                            // Decrementing the index after a removal keeps the next entry from
                            // being skipped.
                            for (int i1 = 0; i1 < tracked.size(); i1++) {
                                final TrackedPlane trackedPlane = tracked.get(i1);
                                trackedPlane.hit = false;
                                if (!trackedPlane.fadingIn) {
                                    final float distance = PoseMath.signedDistance(trackedPlane.plane.getCenterPose(),
                                            displayOrientedPose);
                                    if (trackedPlane.plane.getTrackingState() == TrackingState.TRACKING
                                            && trackedPlane.plane.getSubsumedBy() == null && !(distance < 0.0F)) {
                                        int i2 = i1 + 1;
                                        while (i2 < tracked.size()) {
                                            final TrackedPlane other = tracked.get(i2);
                                            if (trackedPlane.plane.equals(other.plane)) {
                                                tracked.remove(i2);
                                                continue;
                                            }
                                            i2++;
                                        }
                                    } else if (trackedPlane.alpha <= 1e-05F) {
                                        tracked.remove(i1);
                                        i1--;
                                    } else {
                                        trackedPlane.fadingIn = false;
                                    }
                                }
                            }
                            // Merge pass. Each tracked, unsubsumed plane in front of the camera,
                            // other than the locked one, either updates a matching entry (equal,
                            // or judged the same plane by isSamePlane) or is added as a new entry.
                            // The plane counts as hit only if it is the hit plane and contains the
                            // hit pose.
                            planes:
                            for (Plane plane : allTrackables) {
                                if (plane.getTrackingState() == TrackingState.TRACKING && plane.getSubsumedBy() == null) {
                                    final float distance = PoseMath.signedDistance(plane.getCenterPose(), displayOrientedPose);
                                    if (distance < 0.0F) {
                                        continue;
                                    }
                                    final TrackedPlane lockedPlane = renderer.lockedPlane;
                                    if (lockedPlane != null && lockedPlane.plane == plane) {
                                        continue;
                                    }
                                    final Pose pose;
                                    final boolean isHit;
                                    if (hit != null && hit.getPose() != null) {
                                        pose = hit.getPose();
                                        final Plane hitPlane = hit.plane;
                                        isHit = hitPlane != null && hitPlane.equals(plane)
                                                && plane.isPoseInPolygon(hit.getPose());
                                        // Written for every plane while a hit exists, but always
                                        // from the same hit and camera poses, so the stored
                                        // distance is the same for all of them.
                                        renderer.hitDistance = PoseUtils.calculateDistanceBetweenPoses(pose,
                                                displayOrientedPose);
                                    } else {
                                        isHit = false;
                                        pose = null;
                                    }
                                    int i1 = 0;
                                    while (i1 < tracked.size()) {
                                        final TrackedPlane trackedPlane = tracked.get(i1);
                                        if (trackedPlane == renderer.lockedPlane
                                                || !trackedPlane.plane.equals(plane)
                                                && !PoseMath.isSamePlane(trackedPlane.plane, plane)) {
                                            i1++;
                                            continue;
                                        }
                                        trackedPlane.distance = distance;
                                        trackedPlane.plane = plane;
                                        trackedPlane.hit = isHit;
                                        if (pose != null) {
                                            final float[] hitPoint;
                                            if (isHit) {
                                                hitPoint = plane.getCenterPose().inverse()
                                                        .transformPoint(pose.getTranslation());
                                            } else {
                                                hitPoint = new float[]{0.0F, 0.0F, 0.0F};
                                            }
                                            trackedPlane.hitPoint = hitPoint;
                                        }
                                        // The first matching entry takes the plane's new distance,
                                        // hit flag and reference, and the outer loop moves on to
                                        // the next ARCore plane without adding a duplicate.
                                        continue planes;
                                    }
                                    tracked.add(new TrackedPlane(distance, plane, isHit, pose));
                                }
                            }
                            tracked.sort(new PlaneComparator());
                            final PlaneFanRenderer fanRenderer = planeRenderer;
                            final float[] projection = this.projectionMatrix;
                            final float[] model = fanRenderer.modelMatrix;
                            final Pose inverse = displayOrientedPose.inverse();
                            final float[] view = fanRenderer.viewMatrix;
                            inverse.toMatrix(view, 0);
                            // Ordinary fans are drawn only while expansion is below 0.9, so they
                            // disappear once the locked fan is nearly fully grown.
                            if (fanRenderer.expansion < 0.9F) {
                                for (TrackedPlane trackedPlane : fanRenderer.planes) {
                                    if (trackedPlane == fanRenderer.lockedPlane) {
                                        continue;
                                    }
                                    // A fading-in entry gains 0.01 alpha per frame, reaching 1
                                    // after 100 frames, and then becomes settled. A settled entry
                                    // gains 0.03 per frame while hit and loses 0.03 otherwise.
                                    // Example: 0.02 becomes -0.01 for one frame and then 0, and
                                    // the 1e-05 test skips drawing it either way.
                                    boolean fadingIn = trackedPlane.fadingIn;
                                    float alpha;
                                    if (fadingIn) {
                                        alpha = trackedPlane.alpha + 0.01F;
                                        if (alpha < 1.0F) {
                                            trackedPlane.alpha = alpha;
                                        } else {
                                            alpha = 1.0F;
                                            trackedPlane.alpha = 1.0F;
                                            trackedPlane.fadingIn = false;
                                            fadingIn = false;
                                        }
                                    } else {
                                        final boolean isHit = trackedPlane.hit;
                                        final float currentAlpha = trackedPlane.alpha;
                                        if (isHit) {
                                            alpha = currentAlpha + 0.03F;
                                            if (alpha < 1.0F) {
                                                trackedPlane.alpha = alpha;
                                            } else {
                                                trackedPlane.alpha = 1.0F;
                                                alpha = 1.0F;
                                            }
                                        } else if (currentAlpha > 0.0F) {
                                            alpha = currentAlpha - 0.03F;
                                            trackedPlane.alpha = alpha;
                                        } else {
                                            trackedPlane.alpha = 0.0F;
                                            alpha = 0.0F;
                                        }
                                    }
                                    if (alpha <= 1e-05F) {
                                        continue;
                                    }
                                    final Plane plane = trackedPlane.plane;
                                    if (fadingIn) {
                                        // Highlight 1 marks a fan that is still fading in. Settled
                                        // fans draw with 0.
                                        fanRenderer.highlight = 1;
                                    } else {
                                        fanRenderer.highlight = 0;
                                    }
                                    plane.getCenterPose().toMatrix(model, 0);
                                    final FloatBuffer polygon = plane.getPolygon();
                                    ((Buffer) polygon).rewind();
                                    // The polygon holds x,z pairs, so limit/2 is the vertex count.
                                    // Each vertex emits two 3-float vertices: an outer one shrunk
                                    // by expansion with third value 0, and an inner one further
                                    // scaled by scale with third value 1.
                                    final int vertexCount = polygon.limit() / 2;
                                    fanRenderer.ensureVertexCapacity(vertexCount * 2);
                                    fanRenderer.ensureIndexCapacity(vertexCount * 3);
                                    final float extentX = plane.getExtentX();
                                    final float extentZ = plane.getExtentZ();
                                    // Example: extents 4 and 2 give scaleX 0.75 and scaleZ 0.5,
                                    // and scale = sqrt(0.25 + 0.5625), about 0.90. An extent of 1
                                    // or less clamps its factor to 0.
                                    final float scaleX = Math.max((extentX - 1.0F) / extentX, 0.0F);
                                    final float scaleZ = Math.max((extentZ - 1.0F) / extentZ, 0.0F);
                                    final float scale = (float) Math.sqrt(scaleZ * scaleZ + scaleX * scaleX);
                                    while (polygon.hasRemaining()) {
                                        final float x = polygon.get();
                                        final float z = polygon.get();
                                        final float expansion = fanRenderer.expansion;
                                        // x - x*expansion equals x*(1 - expansion). At expansion
                                        // 0.5 the outline is drawn at half its size, and at 0 it
                                        // is drawn in full.
                                        final float outerX = x - x * expansion;
                                        fanRenderer.vertices.put(outerX);
                                        final float outerZ = z - expansion * z;
                                        fanRenderer.vertices.put(outerZ);
                                        fanRenderer.vertices.put(0.0F);
                                        fanRenderer.vertices.put(outerX * scale);
                                        fanRenderer.vertices.put(outerZ * scale);
                                        fanRenderer.vertices.put(1.0F);
                                    }
                                    fanRenderer.buildIndices(vertexCount);
                                    // Fan alpha is the entry's own alpha times the shared opacity,
                                    // which onFrameUpdate lowers to the smallest EDGE ticksScale.
                                    fanRenderer.alpha = trackedPlane.alpha * fanRenderer.opacity;
                                    final float[] normal = new float[3];
                                    plane.getCenterPose().getTransformedAxis(1, 1.0F, normal, 0);
                                    fanRenderer.draw(view, projection, trackedPlane.hitPoint);
                                }
                            }
                            // The locked plane is drawn as a four-corner quad at lockedPose, not
                            // as its polygon. Each corner is pushed outward along its own
                            // direction by 3 times expansion. Example: corner (1, 1) has length
                            // about 1.414, so at expansion 1 each coordinate moves out by about
                            // 2.12.
                            final TrackedPlane lockedPlane = fanRenderer.lockedPlane;
                            if (lockedPlane != null) {
                                final Pose lockedPose = lockedPlane.lockedPose;
                                if (lockedPose != null) {
                                    final Plane plane = lockedPlane.plane;
                                    lockedPose.toMatrix(model, 0);
                                    fanRenderer.ensureVertexCapacity(8);
                                    fanRenderer.ensureIndexCapacity(12);
                                    final float extentX = plane.getExtentX();
                                    final float extentZ = plane.getExtentZ();
                                    final float scaleX = Math.max((extentX - 1.0F) / extentX, 0.0F);
                                    final float scaleZ = Math.max((extentZ - 1.0F) / extentZ, 0.0F);
                                    final float scale = (float) Math.sqrt(scaleZ * scaleZ + scaleX * scaleX);
                                    for (int corner = 0; corner < 4; corner++) {
                                        final float[] corners = PlaneFanRenderer.QUAD_CORNERS;
                                        final int index = corner * 2;
                                        final float cornerX = corners[index];
                                        final float cornerZ = corners[index + 1];
                                        final float length = (float) Math.sqrt(cornerZ * cornerZ + cornerX * cornerX);
                                        final float expansion = fanRenderer.expansion;
                                        final float offsetX = cornerX / length * expansion * 3.0F;
                                        final float offsetZ = cornerZ / length * expansion * 3.0F;
                                        fanRenderer.vertices.put(cornerX + offsetX);
                                        fanRenderer.vertices.put(cornerZ + offsetZ);
                                        fanRenderer.vertices.put(0.0F);
                                        fanRenderer.vertices.put(cornerX * scale + offsetX);
                                        fanRenderer.vertices.put(cornerZ * scale + offsetZ);
                                        fanRenderer.vertices.put(1.0F);
                                    }
                                    fanRenderer.buildIndices(4);
                                    fanRenderer.highlight = 0;
                                    fanRenderer.alpha = fanRenderer.opacity;
                                    final float[] normal = new float[3];
                                    fanRenderer.lockedPlane.plane.getCenterPose().getTransformedAxis(1, 1.0F, normal, 0);
                                    fanRenderer.draw(view, projection, fanRenderer.lockedPlane.hitPoint);
                                }
                            }
                            // The aim guide fades in by 0.025 per frame while the last shape is
                            // unfinished, taking 40 frames from 0, and fades out by 0.1 per frame
                            // otherwise, taking 10 frames. It is clamped to the range 0 to 1.
                            final PlaneFanRenderer aimRenderer = planeRenderer;
                            final float aimAlpha = aimRenderer.aimAlpha;
                            if (measuring) {
                                aimRenderer.aimAlpha = MathUtils.clamp(aimAlpha + 0.025F, 0.0F, 1.0F);
                            } else {
                                aimRenderer.aimAlpha = MathUtils.clamp(aimAlpha - 0.1F, 0.0F, 1.0F);
                            }
                        } else {
                            // Single-plane style: the target is cleared first, and each qualifying
                            // plane that holds the hit overwrites it. At most one plane is
                            // highlighted, the last match in trackable order.
                            final SinglePlaneRenderer highlight = singlePlaneRenderer;
                            final CustomHitResult hit = this.hitResult;
                            highlight.target = null;
                            for (Plane plane : allTrackables) {
                                if (plane.getTrackingState() == TrackingState.TRACKING && plane.getSubsumedBy() == null) {
                                    final Pose centerPose = plane.getCenterPose();
                                    final float distance = PoseMath.signedDistance(centerPose, displayOrientedPose);
                                    if (distance < 0.0F || hit == null || hit.getPose() == null) {
                                        continue;
                                    }
                                    final Pose pose = hit.getPose();
                                    final Plane hitPlane = hit.plane;
                                    if (hitPlane != null && hitPlane.equals(plane) && plane.isPoseInPolygon(pose)) {
                                        highlight.hitDistance = PoseUtils.calculateDistanceBetweenPoses(pose,
                                                displayOrientedPose);
                                        highlight.target = new TrackedPlane(distance, plane, true, pose);
                                    }
                                }
                            }
                            final SinglePlaneRenderer renderer = singlePlaneRenderer;
                            final float[] projection = this.projectionMatrix;
                            displayOrientedPose.inverse().toMatrix(renderer.viewMatrix, 0);
                            final TrackedPlane target = renderer.target;
                            final Plane targetPlane;
                            if (target != null) {
                                targetPlane = target.plane;
                            } else {
                                targetPlane = null;
                            }
                            if (target != null) {
                                final Plane plane = target.plane;
                                final Pose centerPose = plane.getCenterPose();
                                if (centerPose != null) {
                                    centerPose.toMatrix(renderer.modelMatrix, 0);
                                }
                                final FloatBuffer polygon = plane.getPolygon();
                                ((Buffer) polygon).rewind();
                                final int vertexCount = polygon.limit() / 2;
                                final int indexCount = vertexCount * 3;
                                final int capacity = renderer.vertices.capacity();
                                final int floatCount = vertexCount * 6;
                                // Grow the native buffers by doubling until the polygon fits.
                                if (capacity < floatCount) {
                                    int newCapacity;
                                    for (newCapacity = renderer.vertices.capacity(); newCapacity < floatCount; newCapacity *= 2) {}
                                    renderer.vertices = ByteBuffer.allocateDirect(newCapacity * 4)
                                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                                }
                                ((Buffer) renderer.vertices).rewind();
                                ((Buffer) renderer.vertices).limit(floatCount);
                                if (renderer.indices.capacity() < indexCount) {
                                    int newCapacity;
                                    for (newCapacity = renderer.indices.capacity(); newCapacity < indexCount; newCapacity *= 2) {}
                                    renderer.indices = ByteBuffer.allocateDirect(newCapacity * 2)
                                            .order(ByteOrder.nativeOrder()).asShortBuffer();
                                }
                                ((Buffer) renderer.indices).rewind();
                                ((Buffer) renderer.indices).limit(indexCount);
                                final float extentX = plane.getExtentX();
                                final float extentZ = plane.getExtentZ();
                                // The inner ring is the outline scaled per axis by (extent - 0.5)
                                // / extent, clamped at 0. Example: extentX 2 gives 0.75.
                                final float scaleX = Math.max((extentX - 0.5F) / extentX, 0.0F);
                                final float scaleZ = Math.max((extentZ - 0.5F) / extentZ, 0.0F);
                                while (polygon.hasRemaining()) {
                                    final float x = polygon.get();
                                    final float z = polygon.get();
                                    renderer.vertices.put(x);
                                    renderer.vertices.put(z);
                                    renderer.vertices.put(0.0F);
                                    renderer.vertices.put(x * scaleX);
                                    renderer.vertices.put(z * scaleZ);
                                    renderer.vertices.put(1.0F);
                                }
                                // Index order: the last outer vertex, then every outer and inner
                                // pair, then index 1, then inner vertices zig-zagging from both
                                // ends, plus the middle one for an odd count. The total is always
                                // 3 times the vertex count. Example with 4 vertices: 6, 0..7, 1,
                                // 5, 3, which is 12 indices.
                                final ShortBuffer indices = renderer.indices;
                                final int lastVertex = vertexCount - 1;
                                indices.put((short) (lastVertex * 2));
                                for (int k = 0; k < vertexCount; k++) {
                                    final int index = k * 2;
                                    renderer.indices.put((short) index);
                                    renderer.indices.put((short) (index + 1));
                                }
                                renderer.indices.put((short) 1);
                                final int half = vertexCount / 2;
                                for (int m = 1; m < half; m++) {
                                    renderer.indices.put((short) ((lastVertex - m) * 2 + 1));
                                    renderer.indices.put((short) (m * 2 + 1));
                                }
                                if (vertexCount % 2 != 0) {
                                    renderer.indices.put((short) (half * 2 + 1));
                                }
                            }
                            final float[] normal = new float[3];
                            if (targetPlane != null) {
                                final Pose centerPose = targetPlane.getCenterPose();
                                if (centerPose != null) {
                                    centerPose.getTransformedAxis(1, 1.0F, normal, 0);
                                }
                            }
                            final TrackedPlane drawnPlane = renderer.target;
                            if (drawnPlane != null) {
                                final float[] hitPoint = drawnPlane.hitPoint;
                                if (hitPoint != null) {
                                    final float[] view = renderer.viewMatrix;
                                    // With a zero native handle nothing is sent. Otherwise the
                                    // buffers are rewound and copied into arrays, because
                                    // setSinglePlaneDrawInfo takes plain arrays together with the
                                    // model and model-view-projection matrices.
                                    if (renderer.nativeHandle != 0L) {
                                        Matrix.multiplyMM(renderer.modelViewMatrix, 0, view, 0, renderer.modelMatrix, 0);
                                        Matrix.multiplyMM(renderer.mvpMatrix, 0, projection, 0, renderer.modelViewMatrix, 0);
                                        ((Buffer) renderer.indices).rewind();
                                        ((Buffer) renderer.vertices).rewind();
                                        final int vertexLimit = renderer.vertices.limit();
                                        final float[] vertexData = new float[vertexLimit];
                                        renderer.vertices.get(vertexData);
                                        ((Buffer) renderer.indices).rewind();
                                        final int indexLimit = renderer.indices.limit();
                                        final short[] indexData = new short[indexLimit];
                                        renderer.indices.get(indexData);
                                        VulkanApi.setSinglePlaneDrawInfo(renderer.nativeHandle, vertexData, vertexLimit,
                                                indexData, indexLimit, renderer.modelMatrix, renderer.mvpMatrix, hitPoint,
                                                renderer.hitDistance, BuildFlags.planeStyle, renderer.opacity);
                                    }
                                }
                            }
                        }
                    }
                    // While the last shape is being drawn on a known plane (an unfinished,
                    // initialized polytype, or a volume whose base is not ready), the aim-on-plane
                    // check is skipped and onPlane keeps the true set above.
                    final ArMeasureShape na = shapes.peekLast();
                    if (na != null) {
                        if (na.measureType.isPolytype()) {
                            if (na.measureState != ArMeasureShape.MeasureState.END && na.initialized && na.plane != null) {
                                break planeGuides;
                            }
                        } else if (na.measureType.isVolumeType() || na.measureType.isWallType()) {
                            final RulerPolygon volume = (RulerPolygon) na;
                            if (!volume.ready && na.measureState != ArMeasureShape.MeasureState.END && na.initialized
                                    && volume.delegate.plane != null) {
                                break planeGuides;
                            }
                        }
                    }
                    // onPlane is cleared when no ARCore hit at the aim lies inside a plane
                    // polygon.
                    if (checkPlaneHits) {
                        final ArrayList<HitResult> hits = new ArrayList<>();
                        final Frame frame = currentFrame;
                        final Vec2 aim = ArMeasureShape.pointB;
                        for (HitResult result : frame.hitTest(aim.x, aim.y)) {
                            final Trackable trackable = result.getTrackable();
                            if (trackable instanceof Plane && ((Plane) trackable).isPoseInPolygon(result.getHitPose())) {
                                hits.add(result);
                            }
                        }
                        if (hits.size() == 0) {
                            aimIndicator.onPlane = false;
                        }
                    }
                }
            }
            // Without a selected plane only the two selection draw states are used. With one, the
            // capture counter is reset, the current draw state is reapplied and the heap renderer
            // flushes its draw data.
            if (selectionState == SelectionState.NOT_SELECTED) {
                if (this.hitResult.isHit()) {
                    setDrawState(DrawState.PLANE_SELECTION_AIM_HIT);
                    return;
                }
                setDrawState(DrawState.PLANE_SELECTION_AIM_NOT_TO_HIT);
                return;
            }
            this.captureFrameCount = 0;
            setDrawState(drawState);
            heapRenderer.flushDrawInfo(viewProjectionMatrix);
            return;
        }
        // Controls are hidden and the heap is flushed. With the counter starting at 0, the first
        // two frames only count (0 to 1 to 2), and the third creates an RGB_565 bitmap the size of
        // the view. The state becomes PAUSED before the copy is requested, so later frames do not
        // start a second copy. The callback runs on the main looper.
        if (this.captureState == CaptureState.CAPTURE_IMAGE) {
            heapRenderer.flushDrawInfo(viewProjectionMatrix);
            try {
                RulerOverlay.controlsHidden = true;
                setDrawState(drawState);
                int count = this.captureFrameCount;
                // Wait a couple of frames before copying the surface.
                if (count < 2) {
                    count++;
                    this.captureFrameCount = count;
                    return;
                }
                final Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                this.captureState = CaptureState.PAUSED;
                PixelCopy.request(surfaceView, bitmap, new ImageCopyCallback(this, bitmap), new Handler(getMainLooper()));
                return;
            } catch (Exception e) {
                this.captureState = CaptureState.ORDINARY;
                return;
            }
        }
        // The plan render posts one UI task and then pauses, so it runs once per RENDER_PLAN
        // request.
        if (this.captureState == CaptureState.RENDER_PLAN) {
            try {
                setDrawState(drawState);
                runOnUiThread(new ActivityRunnable(this, 0));
                this.captureState = CaptureState.PAUSED;
                return;
            } catch (Exception e) {
                this.captureState = CaptureState.ORDINARY;
                return;
            }
        }
        if (this.captureState == CaptureState.PAUSED) {
            setDrawState(DrawState.NULL);
        }
    }

    /**
     * Per-frame driver. It publishes camera and screen data into ArMeasureShape's static fields,
     * then, under lock, updates shape matrices, snapping, the hit, plane selection, the state
     * machine, detector input and the draw state. Outside the lock it draws the 2D overlays,
     * forwards the aim when CV detection is on and rebuilds the plan view.
     */
    @Override
    public void onFrameUpdate() {
        final int[] imageDimensions = currentFrame.getCamera().getTextureIntrinsics().getImageDimensions();
        final Pose cameraPose = currentFrame.getCamera().getPose();
        final float[] view = this.viewMatrix;
        final float[] projection = this.projectionMatrix;
        final float[] viewProjection = this.viewProjectionMatrix;
        final int width = viewWidth;
        final int height = viewHeight;
        boolean drawTouchOverlay = true;
        // Index 1 of the image dimensions is taken as the width and index 0 as the height.
        final int imageWidth = imageDimensions[1];
        final int imageHeight = imageDimensions[0];
        final Vec2 aim = ArMeasureShape.pointB;
        // These statics are written before any shape is updated this frame, because shape code,
        // hit tests and snapping all read them.
        ArMeasureShape.cameraPose = cameraPose;
        ArMeasureShape.screenWidth = width;
        ArMeasureShape.screenHeight = height;
        ArMeasureShape.viewMatrix = view;
        ArMeasureShape.projectionMatrix = projection;
        ArMeasureShape.viewProjectionMatrix = viewProjection;
        final Vec2 imageSize = ArMeasureShape.imageSize;
        final float imageW = imageWidth;
        final float imageH = imageHeight;
        imageSize.x = imageW;
        imageSize.y = imageH;
        final float imageAspect = ArMeasureShape.imageAspect = imageW / imageH;
        final Vec2 screenSize = ArMeasureShape.screenSize;
        final float w = width;
        final float h = height;
        screenSize.x = w;
        screenSize.y = h;
        // With a zero height the previous screen aspect is kept, which avoids dividing by zero.
        if (height > 0) {
            ArMeasureShape.screenAspect = w / h;
        }
        // Example: a 640 by 480 image has aspect 1.333 and a 1080 by 2340 screen has 0.4615, so
        // aspectRatio is about 2.89. updateTouchPreview uses it to choose its crop.
        ArMeasureShape.aspectRatio = imageAspect / ArMeasureShape.screenAspect;
        final Vec2 center = ArMeasureShape.pointA;
        center.x = w * 0.5F;
        center.y = 0.5F * h;
        final Vec2 aimOffset = ArMeasureShape.aimOffset;
        final Vec2 zero = Vec2.ZERO;
        // Without an aim offset the aim sits in the screen centre, otherwise it eases toward the offset.
        if (FloatEquality.isWithinTolerance(aimOffset.x, zero.x, 0.0010000000474974513)
                && FloatEquality.isWithinTolerance(aimOffset.y, zero.y, 0.0010000000474974513)) {
            aim.x = center.x;
            aim.y = center.y;
        } else {
            // The aim moves toward aimOffset using interpolate with factor 0.35, starting from its
            // previous position, so it moves over several frames.
            final Vec2 eased = Vec2.interpolate(0.35F, aim, aimOffset);
            aim.x = eased.x;
            aim.y = eased.y;
        }
        // Frustum data is rebuilt from the four screen corners, (0, 0), (0, h), (w, 0) and (w, h),
        // using the new view-projection matrix.
        FrustumUtils.prepare(ArMeasureShape.viewProjectionMatrix, ArMeasureShape.cameraRay);
        FrustumUtils.addCorner(-0.0F, -0.0F, w, h, ArMeasureShape.viewProjectionMatrix);
        final float bottom = h + 0.0F;
        FrustumUtils.addCorner(-0.0F, bottom, w, h, ArMeasureShape.viewProjectionMatrix);
        final float right = 0.0F + w;
        FrustumUtils.addCorner(right, -0.0F, w, h, ArMeasureShape.viewProjectionMatrix);
        FrustumUtils.addCorner(right, bottom, w, h, ArMeasureShape.viewProjectionMatrix);
        // Screen edges as point pairs: edgeStartPoints receives the top edge, edgeEndPoints the
        // bottom edge, cornerPoints the left edge and handlePoints the right edge.
        final Vec2[] topEdge = ArMeasureShape.edgeStartPoints;
        final Vec2 topLeft = topEdge[0];
        topLeft.x = -0.0F;
        topLeft.y = -0.0F;
        final Vec2 topRight = topEdge[1];
        topRight.x = right;
        topRight.y = -0.0F;
        final Vec2[] bottomEdge = ArMeasureShape.edgeEndPoints;
        final Vec2 bottomLeft = bottomEdge[0];
        bottomLeft.x = -0.0F;
        bottomLeft.y = bottom;
        final Vec2 bottomRight = bottomEdge[1];
        bottomRight.x = right;
        bottomRight.y = bottom;
        final Vec2[] leftEdge = ArMeasureShape.cornerPoints;
        final Vec2 leftTop = leftEdge[0];
        leftTop.x = -0.0F;
        leftTop.y = -0.0F;
        final Vec2 leftBottom = leftEdge[1];
        leftBottom.x = -0.0F;
        leftBottom.y = bottom;
        final Vec2[] rightEdge = ArMeasureShape.handlePoints;
        final Vec2 rightTop = rightEdge[0];
        rightTop.x = right;
        rightTop.y = -0.0F;
        final Vec2 rightBottom = rightEdge[1];
        rightBottom.x = right;
        rightBottom.y = bottom;
        ArMeasureShape.cameraZAxis.setFromArray(cameraPose.getZAxis());
        ArMeasureShape.cameraYAxis.setFromArray(cameraPose.getYAxis());
        ArMeasureShape.cameraXAxis.setFromArray(cameraPose.getXAxis());
        ArMeasureShape.cameraPosition.setComponents(cameraPose.tx(), cameraPose.ty(), cameraPose.tz());
        // For a standard OpenGL perspective matrix, projection[14] / (projection[10] - 1) equals
        // the near distance. Example: near 0.1 and far 100 give about -0.2002 / -2.002 = 0.1.
        ArMeasureShape.nearPlane = projection[14] * 2.0F / (projection[10] * 2.0F - 2.0F);
        // The view ray starts at the camera position and points at the transformed forwardAxis.
        // After normalize, front and back are origin plus and minus direction as homogeneous
        // points with w set to 1.
        final CameraRay ray = ArMeasureShape.viewRay;
        final float[] translation = cameraPose.getTranslation();
        final float[] forward = cameraPose.transformPoint(ArMeasureShape.forwardAxis);
        final float[] direction = ray.direction;
        final float[] origin = ray.origin;
        for (int i = 0; i < 3; i++) {
            origin[i] = translation[i];
            direction[i] = forward[i] - translation[i];
        }
        ray.normalize();
        final float[] front = ray.front;
        front[0] = origin[0] + direction[0];
        front[1] = origin[1] + direction[1];
        front[2] = origin[2] + direction[2];
        float opacity = 1.0F;
        front[3] = 1.0F;
        final float[] back = ray.back;
        back[0] = origin[0] - direction[0];
        back[1] = origin[1] - direction[1];
        back[2] = origin[2] - direction[2];
        back[3] = 1.0F;
        // Evaluated once before the lock, so the detector branch and dispatchFrame at the end both
        // use the same value for this frame.
        final boolean condition = detectionActive && isCvDetectionActive();
        synchronized (lock) {
            pauseTrackers();
            resumeTrackers();
            for (ArMeasureShape shape : shapes) {
                if (shape == null) continue;
                shape.updateMatrices();
                shape.onFrameEnd();
                // Plane fan opacity follows the smallest ticksScale among EDGE shapes, starting
                // from 1. Example: tools at 0.4 and 0.7 give 0.4. The cast holds because onTap
                // builds EDGE shapes as ArLengthMeasureTool.
                if (shape.measureType == RulerType.EDGE) {
                    opacity = Math.min(((ArLengthMeasureTool) shape).ticksScale, opacity);
                }
            }
            singlePlaneRenderer.opacity = opacity;
            planeRenderer.opacity = opacity;

            for (CameraRay item : overlayItems) {
                item.getClass();
            }

            if (BuildFlags.snapEnabled) {
                snapToHandle();
            }

            // Snapping runs first, so the aim reflects the handle chosen this frame before
            // updateHitPose resolves the hit.
            updateHitPose(currentFrame);

            // Plane selection changes only while no shape is active and the hit came from an
            // ARCore plane. From NOT_SELECTED the hit plane is selected. Once something is
            // selected, it switches only when the hit plane differs from the current one.
            final ArMeasureShape na = shapes.peekLast();
            if (na == null || !na.isActive()) {
                final CustomHitResult n = hitResult;
                final Plane plane = n.plane;
                if (n.isHit() && plane != null) {
                    if (selectionState != SelectionState.NOT_SELECTED) {
                        final Plane o = selectedPlane;
                        if (o != null && !o.equals(plane)) {
                            selectedPlane = plane;
                            setSelectionState(SelectionState.SELECTED);
                            PlaneSync.notifyPlane(4, this);
                        }
                    } else {
                        selectedPlane = plane;
                        setSelectionState(SelectionState.SELECTED);
                        PlaneSync.notifyPlane(4, this);
                    }
                }
            }

            // Runs after the hit and the selection are settled, so START and PROCESS use this
            // frame's pose and floor plane.
            updateShapeState();
            if (condition) {
                // The camera image is acquired with try-with-resources, so it is closed on every
                // frame, even when processing throws. Detector input is sent only with a selected
                // plane. The pose and matrix are cloned, so the detector keeps this frame's values
                // after the shared arrays are rewritten.
                try (final Image image = currentFrame.acquireCameraImage()) {
                    if (selectionState == SelectionState.SELECTED) {
                        final ByteBuffer buffer = image.getPlanes()[0].getBuffer().duplicate();

                        final Pose pose = selectedPlane.getCenterPose();
                        final float[] matrix = ArMeasureShape.viewProjectionMatrix.clone();
                        synchronized (detectorLock) {
                            // In PRISM mode the point cloud is analysed instead of passing the
                            // image to the circle detector. Both paths run under detectorLock,
                            // which setSelectionState also takes when it deactivates them.
                            if (DepthSensingActivity.trackingMode == ShapeType.PRISM) {
                                analyzePointCloud(PoseUtils.clone(pose));
                            } else {
                                final TrackingProcessor processor = circleDetector;
                                if (processor != null) {
                                    processor.processFrame(PoseUtils.clone(pose), matrix, buffer,
                                            DepthSensingActivity.trackingMode);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentRulerType == RulerType.HEAP || currentRulerType == RulerType.POLYLINE_3D) {
                backgroundExecutor.execute(new TaggedRunnable(this, 0));
            }
            drawState = resolveDrawState();
        }
        // Overlay drawing, done only when the 2D render target is ready. dragging means a handle
        // is grabbed and the finger has rested for more than 150 ms. Without an active shape, or
        // in EXTRUDE, and when not dragging, shapes are drawn first and the overlays after them.
        // Otherwise overlays come first and shapes after, and a drag draws grabbed-handle
        // highlights in place of the overlays.
        if (renderTarget.ready) {
            final long lastMove = touchListener.lastMoveTime;
            // Handles are only redrawn as dragged once the finger has rested for a moment.
            final boolean dragging = isAnyShapeOn() && System.currentTimeMillis() - lastMove > 150L;
            synchronized (lock) {
                final ArMeasureShape na = shapes.peekLast();
                if ((!(na != null && na.isActive()) || drawState == DrawState.EXTRUDE) && !dragging) {
                    drawTouchOverlay = false;
                }
            }
            final Canvas canvas = renderTarget.canvas;
            if (drawTouchOverlay) {
                if (!dragging) {
                    drawOverlays();
                } else if (!this.detectionActive) {
                    synchronized (lock) {
                        final TouchState[] states = touchListener.touchStates;
                        final ArrayList<Segment> intersectionPoints = new ArrayList<>();
                        final Canvas overlayCanvas = renderTarget.canvas;
                        // Handles that coincide, such as snapped handles grabbed together, are
                        // drawn only once. A point closer than mergeDistance to one already drawn
                        // is skipped.
                        for (TouchState state : states) {
                            if (state.isDown) {
                                for (int i = 0; i < state.shapeIndices.size(); i++) {
                                    final int shapeIndex = state.shapeIndices.get(i);
                                    int pointIndex = state.pointIndices.get(i);
                                    final ArMeasureShape shape = shapes.get(shapeIndex);
                                    if (!shape.isExtraPointIndex(pointIndex)) {
                                        final Segment point = shape.getScreenPoints().get(pointIndex);
                                        int n = 0;
                                        while (true) {
                                            if (n >= intersectionPoints.size()) {
                                                intersectionPoints.add(point);
                                                HighlightRenderer.drawPoint(overlayCanvas, shape, pointIndex);
                                                break;
                                            }
                                            if (point.point.distanceTo(intersectionPoints.get(n).point)
                                                    < ArMeasureShape.mergeDistance) {
                                                break;
                                            }
                                            n++;
                                        }
                                    } else {
                                        // Extra point indexes wrap modulo the screen point count,
                                        // except for length tools of type HEIGHT. The angle marker
                                        // is drawn from the polygon point, with the world point
                                        // and the plane normal as its two ends.
                                        if (!(shape instanceof ArLengthMeasureTool) || shape.measureType != RulerType.HEIGHT) {
                                            final List<Segment> screenPoints = shape.getScreenPoints();
                                            if (screenPoints != null) {
                                                pointIndex %= screenPoints.size();
                                            }
                                        }
                                        final Vector3[] ends = new Vector3[2];
                                        final List<Vector3> worldPoints = shape.getWorldPoints();
                                        final List<Vector3> polygonPoints = shape.getPolygonPoints();
                                        ends[0] = shape.toWorldSpace(worldPoints.get(pointIndex));
                                        final Vector3 base = shape.toWorldSpace(polygonPoints.get(pointIndex));
                                        ends[1] = shape.getPlaneNormal();
                                        overlayRenderer.drawAngleMarker(overlayCanvas, base, ends);
                                    }
                                }
                            }
                        }
                    }
                }
                drawAll(canvas);
            } else {
                drawAll(canvas);
                drawOverlays();
            }
        }
        // The aim is forwarded to the detector only on frames where CV detection was active at the
        // start.
        if (condition) {
            dispatchFrame(ArMeasureShape.pointB);
        }
        // The plan view is rebuilt on every frame, whatever the capture state.
        updatePlanView();
    }

    /**
     * Draws the 2D layers onto the overlay canvas, from bottom to top. First come detector debug
     * shapes, drawn only when the point cloud display is set to SHOW. Then the quad and circle
     * trackers, point cloud polygons, the prism tracker, every shape, and finally the guide rays
     * with their touch dots. Each tracker is drawn only while CV detection is active and is
     * otherwise hidden through its listener.
     */
    public final void drawAll(final Canvas canvas) {
        if (canvas == null) return;

        if (circleDetector != null && settings.display.pointCloud == DisplayOptions.ShowState.SHOW) {
            if (DepthSensingActivity.trackingMode == ShapeType.QUAD) {
                final TargetOverlay quadOverlay = circleDetector.quadOverlay;
                quadOverlay.items.forEach(new QuadDrawer(quadOverlay, canvas));
            } else if (DepthSensingActivity.trackingMode == ShapeType.CIRCLE) {
                final AnimatedPathRenderer circleOverlay = circleDetector.circleOverlay;
                circleOverlay.paths.forEach(new PathAnimationDrawer(circleOverlay, canvas));
            }
        }
        synchronized (trackerLock) {
            if (quadTracker != null) {
                if (!isCvDetectionActive()) {
                    final QuadTrackerListener listener = quadListener;
                    if (listener != null) {
                        listener.hide();
                    }
                } else {
                    quadTracker.draw(canvas);
                }
            }
            if (circleTracker != null) {
                if (!isCvDetectionActive()) {
                    final CircleTrackerListener listener = circleListener;
                    if (listener != null) {
                        listener.hide();
                    }
                } else {
                    circleTracker.draw(canvas);
                }
            }
        }
        final PointCloudManager manager = pcManager;
        if (manager != null && settings.display.pointCloud == DisplayOptions.ShowState.SHOW) {
            final PolygonRenderer renderer = manager.renderer;
            renderer.items.forEach(new PolygonDrawer(renderer, canvas));
        }

        synchronized (trackerLock) {
            if (tracker != null) {
                if (!isCvDetectionActive()) {
                    final TrackingListener listener = trackingListener;
                    if (listener != null)
                        listener.hide();
                } else tracker.draw(canvas);
            }
        }

        synchronized (lock) {
            for (ArMeasureShape shape : shapes) {
                if (shape == null) continue;
                shape.draw(canvas);
            }

            // Guide rays and dots are drawn only outside CV detection. Each touch point is
            // projected and drawn as a 20-pixel circle.
            if (!overlayItems.isEmpty() && !detectionActive) {
                lineRenderer.draw(canvas, overlayItems);
                final SolidPaint paint = circleRenderer;
                final ArrayList<float[]> points = touchPoints;
                if (!points.isEmpty()) {
                    for (float[] point : points) {
                        final Vec2 position = ArMeasureShape.projectArray(point).point;
                        final float px = position.x;
                        final float py = position.y;
                        canvas.drawOval(px - 10.0F, py - 10.0F, px + 10.0F, py + 10.0F, paint.paint);
                    }
                }
            }
        }
    }

    /**
     * Steps the aim overlay's paints toward transparent while detection runs unfinished, and
     * toward opaque otherwise. The shadow is capped at 127 and the other paints at 255. All five
     * paints are stepped only while the stroke paint's alpha has not reached its limit. Example: a
     * stroke step of 25 takes 255 to 0 in 11 calls.
     */
    public final void drawOverlays() {
        // Fade the aim overlay out while CV detection is running, fade it back in otherwise.
        if (detectionActive && !detectionCompleted) {
            final ArMeasureOverlay overlay = overlayRenderer;
            final Paint aimPaint = overlay.strokePaint;
            final int alpha = aimPaint.getAlpha();
            if (alpha > 0) {
                aimPaint.setAlpha(Math.max(alpha - overlay.strokeAlpha, 0));
                final Paint fillPaint = overlay.fillPaint;
                fillPaint.setAlpha(Math.max(fillPaint.getAlpha() - overlay.fillAlpha, 0));
                final AlphaPaints paints = overlay.paints;
                final Paint linePaint = paints.linePaint;
                linePaint.setAlpha(Math.max(linePaint.getAlpha() - paints.lineAlphaStep, 0));
                final Paint shadowPaint = paints.shadowPaint;
                shadowPaint.setAlpha(Math.max(shadowPaint.getAlpha() - paints.shadowAlphaStep, 0));
                final Paint textPaint = paints.textPaint;
                textPaint.setAlpha(Math.max(textPaint.getAlpha() - paints.textAlphaStep, 0));
            }
        } else {
            final ArMeasureOverlay overlay = overlayRenderer;
            final Paint aimPaint = overlay.strokePaint;
            final int alpha = aimPaint.getAlpha();
            if (alpha < 255) {
                aimPaint.setAlpha(Math.min(alpha + overlay.strokeAlpha, 255));
                final Paint fillPaint = overlay.fillPaint;
                fillPaint.setAlpha(Math.min(fillPaint.getAlpha() + overlay.fillAlpha, 255));
                final AlphaPaints paints = overlay.paints;
                final Paint linePaint = paints.linePaint;
                linePaint.setAlpha(Math.min(linePaint.getAlpha() + paints.lineAlphaStep, 255));
                final Paint shadowPaint = paints.shadowPaint;
                shadowPaint.setAlpha(Math.min(shadowPaint.getAlpha() + paints.shadowAlphaStep, 127));
                final Paint textPaint = paints.textPaint;
                textPaint.setAlpha(Math.min(textPaint.getAlpha() + paints.textAlphaStep, 255));
            }
        }

        // The aim and extrusion markers need a hit and unblocked input. The aim is drawn for
        // INFINITY_PLANE_HIT and PLANE_SELECTION_AIM_HIT. In EXTRUDE, an angle marker is drawn at
        // the active shape's third point, provided the shape is editable.
        if (hitResult.isHit() && !inputBlocked) {
            synchronized (lock) {
                final ArMeasureShape na = shapes.peekLast();
                Vector3 thirdPoint = null;
                if (na != null && na.isActive()) {
                    thirdPoint = na.getThirdPoint();
                }
                final Canvas b2 = renderTarget.canvas;
                final DrawState state = this.drawState;
                if (state != DrawState.INFINITY_PLANE_HIT && state != DrawState.PLANE_SELECTION_AIM_HIT) {
                    if (state == DrawState.EXTRUDE) {
                        if ((na != null && na.canEdit()) && thirdPoint != null) {
                            overlayRenderer.drawAngleMarker(b2, thirdPoint, na.getVertices());
                        }
                    }
                } else {
                    final float[] translation = hitResult.getPose().getTranslation();
                    final float[] cameraTranslation = camera.getPose().getTranslation();
                    final float dx = translation[0] - cameraTranslation[0];
                    final float dy = translation[1] - cameraTranslation[1];
                    final float dz = translation[2] - cameraTranslation[2];
                    // Straight-line distance from the camera to the hit, passed to drawAim.
                    // Example: an offset of (0.3, -1.2, -0.4) gives sqrt(0.09 + 1.44 + 0.16) =
                    // 1.3.
                    final float length = (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
                    overlayRenderer.drawAim(b2, hitResult.getPose(), length);
                }
            }
        }
    }

    /**
     * A shape is ON while a pointer holds one of its handles. onPointerDown sets it, and
     * onPointerUp or a new ACTION_DOWN clears it. Null entries are skipped.
     */
    public final boolean isAnyShapeOn() {
        synchronized (lock) {
            for (ArMeasureShape na : shapes) {
                if (na == null || na.toggleState != ArMeasureShape.ToggleState.ON) continue;
                return true;
            }
            return false;
        }
    }

    /**
     * For ordinary rendering the result is EXTRUDE when the last shape is editable or a volume
     * node is being created, and INFINITY_PLANE_HIT otherwise. Both capture states pass false and
     * get NULL.
     */
    public final DrawState drawStateFor(boolean ordinary) {
        synchronized (lock) {
            if (ordinary) {
                final ArMeasureShape na = shapes.peekLast();
                if ((na == null ? true : !na.canEdit()) && !isCreatingVolume)
                    return DrawState.INFINITY_PLANE_HIT;
                return DrawState.EXTRUDE;
            }
            return DrawState.NULL;
        }
    }

    /**
     * Moving to NOT_SELECTED drops any pending detector work, deactivates the detector and the
     * point cloud manager, clears their flags, re-registers callbacks and clears the snap point.
     * The first SELECTED after NOT_SELECTED resumes detection when it is on. The old state is
     * always saved as previousSelectionState before the new one is stored.
     */
    public void setSelectionState(final SelectionState state) {
        final SelectionState notSelected = SelectionState.NOT_SELECTED;
        if (state == notSelected) {
            synchronized (detectorLock) {
                final TrackingProcessor processor = circleDetector;
                if (processor != null) {
                    synchronized (processor.stateLock) {
                        if (processor.pending != null) {
                            processor.pending = null;
                        }
                    }
                    processor.active = false;
                    Collections.fill(processor.processorFlags, Boolean.FALSE);
                    registerCallbacks();
                }
                final PointCloudManager manager = pcManager;
                if (manager != null) {
                    manager.active = false;
                    Collections.fill(manager.flags, Boolean.FALSE);
                }
            }
            ArMeasureShape.setLastHitPoint(null);
        } else if (state == SelectionState.SELECTED && selectionState == notSelected && detectionActive) {
            resumeDetection();
        }
        previousSelectionState = selectionState;
        selectionState = state;
    }

    /**
     * ORDINARY with no selection gives one of the two selection states, depending on the hit.
     * ORDINARY with a selection defers to drawStateFor(true). CAPTURE_IMAGE and RENDER_PLAN give
     * NULL through drawStateFor(false), and PAUSED gives NULL directly.
     */
    public final DrawState resolveDrawState() {
        if (captureState == CaptureState.ORDINARY) {
            if (selectionState == SelectionState.NOT_SELECTED) {
                if (hitResult.isHit()) return DrawState.PLANE_SELECTION_AIM_HIT;
                return DrawState.PLANE_SELECTION_AIM_NOT_TO_HIT;
            }
            return drawStateFor(true);
        } else if (captureState == CaptureState.CAPTURE_IMAGE) {
            return drawStateFor(false);
        } else if (captureState == CaptureState.RENDER_PLAN) {
            return drawStateFor(false);
        } else return DrawState.NULL;
    }

    /**
     * Any grabbed handle turns the requested state into NOT_TO_DRAW before the hook runs. The plan
     * view is invalidated on every call, so planViewHolder must already exist.
     */
    public final void setDrawState(DrawState state) {
        synchronized (lock) {
            if (isAnyShapeOn()) state = DrawState.NOT_TO_DRAW;
        }
        onDrawStateChanged(state);
        planViewHolder.planView.postInvalidate();
    }

    public void onDrawStateChanged(final DrawState state) {}

    /**
     * An unfinished last shape is removed when the activity pauses, while finished shapes are
     * kept. A HEAP shape is also removed from the heap renderer and unlinked from the cached depth
     * map, undoing what onTap registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        synchronized (lock) {
            if (!shapes.isEmpty()) {
                final int index = shapes.size() - 1;
                final ArMeasureShape na = shapes.get(index);
                final ArMeasureShape.MeasureState end = ArMeasureShape.MeasureState.END;
                if (na.measureState != end) {
                    na.measureState = end;
                    if (na.measureType == RulerType.HEAP) {
                        if (pointCloudConfig != null) pointCloudConfig.cachedDepthMap = null;
                        heapRenderer.removeItem((MeshDataSource) na);
                    }
                    shapes.remove(index);
                }
            }
        }
    }

    /**
     * Collects the plan-view surfaces of initialized shapes whose plane is not vertical. Solid
     * surfaces are numbered 1, 2 and so on in list order. Example: three surfaces where the first
     * and third are solid get labels 1 and 2, and the mark count becomes 2. The contours are
     * mapped to the view's current size only when at least one exists.
     */
    public final void updatePlanView() {
        final ArrayList<MeasureOverlay> contours = new ArrayList<>();
        int pointLabel = 0;

        synchronized (lock) {
            for (ArMeasureShape na : shapes) {
                if (na == null || !na.initialized) continue;
                final Plane plane = na.plane;
                if (plane != null && plane.getType() != Plane.Type.VERTICAL) {
                    final MeasureOverlay surface = na.getSurface();
                    if (surface != null) {
                        if (surface.isSolidShape()) {
                            ++pointLabel;
                            surface.pointLabel = pointLabel;
                        }
                        contours.add(surface);
                    }
                }
            }
        }

        this.planViewHolder.planData.setMarksNumber(pointLabel);
        final PlanViewListener holder = this.planViewHolder;
        synchronized (holder) {
            holder.planData.updateContours(contours);
            if (contours.size() >= 1) {
                final int width = holder.planView.getWidth();
                final int height = holder.planView.getHeight();
                holder.planData.transformToView(width, height);
            }
        }
    }

    /**
     * Turns confirmed single taps into actions. With a selected plane, or in POLYLINE_3D mode, the
     * first match wins: non-premium unlock taps (outside detection), then shape handle taps, then
     * onTap when there is no last shape, the last shape is active, or no handle is held. Without a
     * selection every tap goes to onTap. It always reports the tap as consumed.
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onSingleTapUp(final MotionEvent motionEvent) {
            synchronized (lock) {
                if (selectionState != SelectionState.NOT_SELECTED || currentRulerType == RulerType.POLYLINE_3D) {
                    if (!BuildFlags.isPremium && !detectionActive
                            && (tapUnlockHandle(motionEvent) || tapUnlockShape(motionEvent))) {
                        return true;
                    }
                    if (!detectionActive && tapShapeHandle(motionEvent)) {
                        return true;
                    }
                    final ArMeasureShape na = shapes.peekLast();
                    if (na == null) {
                        onTap();
                        return true;
                    }
                    if (na.isActive()) {
                        onTap();
                        return true;
                    }
                    if (!isAnyShapeOn()) {
                        onTap();
                        return true;
                    }
                    return true;
                }
                onTap();
            }
            return true;
        }
    }
    /**
     * Passed to the GestureDetector in onCreate.
     */
    public final TapListener tapListener = new TapListener();

    /**
     * Drag handling for shape handles. A touch state records parallel lists of shape indexes and
     * point indexes, plus the finger-to-handle offsets, which later moves reuse. The grabbed
     * points are held in each shape's items, and a shape's toggleState is ON while items is not
     * empty.
     */
    public class PointTouchHandler extends TouchHandler {
        /**
         * Set on a down event that grabbed at least one handle outside detection. On the up event
         * it decides whether a deferred GL task is queued.
         */
        boolean pointGrabbed;
        final Vec2 textureCoords = new Vec2();
        final Vec2 screenCoords = new Vec2();

        // Grabs the visible handle closest to the finger and, with snapping on, coinciding handles of shapes on the same plane.
        @Override
        public final void onPointerDown(final MotionEvent motionEvent, final TouchState state) {
            // Handles are searched only when the last shape exists and is not active, so nothing
            // can be grabbed while a shape is being drawn. 3D polylines and heaps are skipped. A
            // point qualifies when it is visible and closer than touchRadius * 100 pixels, and the
            // closest one wins. Example: a touchRadius of 0.5 allows 50 pixels.
            pointGrabbed = false;
            final float startX = motionEvent.getX(state.pointerIndex);
            final float startY = motionEvent.getY(state.pointerIndex);
            synchronized (lock) {
                final float x = motionEvent.getX(state.pointerIndex);
                final float y = motionEvent.getY(state.pointerIndex);

                final ArMeasureShape current = shapes.peekLast();
                if (current != null && !current.isActive()) {
                    int index = -1;
                    boolean found = false;
                    Segment closest = null;
                    float min = Float.MAX_VALUE;
                    int index2 = -1;
                    ArMeasureShape closestShape = null;
                    for (int i = 0; i < shapes.size(); ++i) {
                        final ArMeasureShape na = shapes.get(i);
                        if (na != null && !na.isActive()) {
                            final RulerType q = na.measureType;
                            if (q != RulerType.POLYLINE_3D && q != RulerType.HEAP) {
                                final List<Segment> allScreenPoints = na.getAllScreenPoints();
                                if (allScreenPoints != null) {
                                    for (int j = 0; j < allScreenPoints.size(); ++j) {
                                        final Segment point = allScreenPoints.get(j);
                                        final float distance = point.point.distanceTo(x, y);
                                        if (point.visible && distance < ArMeasureShape.touchRadius * 100.0F) {
                                            if (min > distance) {
                                                min = distance;
                                                closest = point;
                                                index2 = j;
                                                index = i;
                                                closestShape = na;
                                            }
                                            found = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (found) {
                        state.shapeIndices.add(index);
                        state.pointIndices.add(index2);
                        if (closestShape != null) {
                            closestShape.toggleState = ArMeasureShape.ToggleState.ON;
                            closestShape.items.add(index2);
                            // With snapping on, visible points of other shapes on aligned planes
                            // that lie within mergeDistance of the grabbed point are added to the
                            // same touch state, so those handles move together.
                            if (BuildFlags.snapEnabled) {
                                for (int n13 = 0; n13 < shapes.size(); ++n13) {
                                    final ArMeasureShape other = shapes.get(n13);
                                    if (other != null && PoseMath.arePlanesAligned(other.plane, closestShape.plane)
                                            && !other.equals(closestShape)) {
                                        final List<Segment> otherPoints = other.getAllScreenPoints();
                                        if (otherPoints != null) {
                                            for (int n14 = 0; n14 < otherPoints.size(); ++n14) {
                                                final Segment otherPoint = otherPoints.get(n14);
                                                if (closest != null && otherPoint.visible
                                                        && otherPoint.point.distanceTo(closest.point) < ArMeasureShape.mergeDistance) {
                                                    state.shapeIndices.add(n13);
                                                    state.pointIndices.add(n14);
                                                    other.toggleState = ArMeasureShape.ToggleState.ON;
                                                    other.items.add(n14);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        for (final ArMeasureShape shape : shapes) {
                            if (shape == null) continue;
                            final ArMeasureShape.ToggleState toggleState = shape.toggleState;
                            final ArMeasureShape.ToggleState on = ArMeasureShape.ToggleState.ON;
                        }
                    }
                }
            }

            // Offsets are recomputed from the new start point for every grabbed pair. Example: a
            // finger at (500, 800) on a handle at (490, 780) stores (10, 20), and a later move to
            // (600, 900) targets (590, 880).
            state.startPoint = new Vec2(startX, startY);
            state.offsets.clear();
            if (isAnyShapeOn() && !detectionActive) {
                pointGrabbed = true;
            }
            synchronized (lock) {
                if (state.shapeIndices.size() > 0) {
                    onShapeAdded();
                }

                for (int i = 0; i < state.shapeIndices.size(); i++) {
                    final int shapeIndex = state.shapeIndices.get(i);
                    final int pointIndex = state.pointIndices.get(i);
                    final ArMeasureShape shape = shapes.get(shapeIndex);
                    state.offsets.add(state.startPoint.subtract(shape.getAllScreenPoints().get(pointIndex).point));
                }
            }
        }

        @Override
        public final void onPointerMove(final MotionEvent motionEvent, final TouchState state) {
            // Moves are ignored during CV detection, when the list is empty, and while the last
            // shape is active. Setting debugEnabled hides the plane guides in onRenderFrame until
            // the pointer is released.
            if (detectionActive) return;
            synchronized (lock) {
                final ArMeasureShape na = shapes.peekLast();
                if (na != null) {
                    if (na.isActive()) return;
                    ArMeasureShape.debugEnabled = true;
                    final Vec2 touch = new Vec2(motionEvent.getX(state.pointerIndex), motionEvent.getY(state.pointerIndex));
                    for (int i = 0; i < state.shapeIndices.size(); ++i) {
                        final int shapeIndex = state.shapeIndices.get(i);
                        int pointIndex = state.pointIndices.get(i);
                        final ArMeasureShape shape = shapes.get(shapeIndex);
                        final Vec2 target = touch.subtract(state.offsets.get(i));
                        // Extra points are handed to onPointTouched with their wrapped world
                        // point. Ordinary points are ray-cast from the target onto the shape's own
                        // plane through its centre pose, and a point that misses the plane stays
                        // where it was.
                        if (shape.isExtraPointIndex(pointIndex)) {
                            if (!(shape instanceof ArLengthMeasureTool) || shape.measureType != RulerType.HEIGHT) {
                                final List<Segment> screenPoints = shape.getScreenPoints();
                                if (screenPoints != null) {
                                    pointIndex %= screenPoints.size();
                                }
                            }
                            shape.onPointTouched(target, shape.getWorldPoints().get(pointIndex));
                        } else {
                            final Pose pose = CustomPlaneTestHit.hitTest(ArMeasureShape.viewProjectionMatrix,
                                    shape.plane.getCenterPose(), target, ArMeasureShape.screenWidth,
                                    ArMeasureShape.screenHeight);
                            if (pose != null) {
                                shape.onPointChanged(pointIndex, new Vector3(pose.getTranslation()));
                                final Vec2 position = shape.getScreenPoints().get(pointIndex).point;
                                final float sx = position.x;
                                final float sy = position.y;
                                // A preview is requested only while the moved handle's screen
                                // position lies within the screen bounds.
                                if (!(sx < 0.0F) && !(sy < 0.0F)) {
                                    final Vec2 screenSize = ArMeasureShape.screenSize;
                                    if (sx < screenSize.x && sy < screenSize.y) {
                                        updateTouchPreview(sx, sy);
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            }
        }

        @Override
        public final void onPointerUp(final TouchState state) {
            synchronized (lock) {
                try {
                    for (int i = 0; i < state.shapeIndices.size(); ++i) {
                        final int shapeIndex = state.shapeIndices.get(i);
                        final Integer pointIndex = state.pointIndices.get(i);
                        final ArMeasureShape shape = shapes.get(shapeIndex);
                        shape.items.remove(pointIndex);
                        if (shape.items.size() == 0)
                            shape.toggleState = ArMeasureShape.ToggleState.OFF;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    for (ArMeasureShape na : shapes) {
                        na.items.clear();
                        na.toggleState = ArMeasureShape.ToggleState.OFF;
                    }
                }
            }
            // Turning debugEnabled off lets the plane guides draw again.
            ArMeasureShape.debugEnabled = false;

            if (pointGrabbed) {
                int n = 0;
                for (TouchState touchState : touchStates) {
                    if (touchState.isDown) n++;
                }
                // When exactly one touch state is still down after a grab, a DeferredRunnable is
                // stored under glTaskLock. The single field replaces any task still pending.
                if (n == 1) {
                    final ARBaseActivity activity = ARulerActivity.this;
                    final DeferredRunnable deferredTask = new DeferredRunnable(this, 0);
                    synchronized (activity.glTaskLock) {
                        activity.deferredTask = deferredTask;
                    }
                }
            }
        }

        // Converts a screen point into camera texture and normalized screen coordinates for the GL thread.
        public final void updateTouchPreview(final float x, final float y) {
            // Maps a screen point to camera texture coordinates, rotated so that texture x follows
            // screen y and texture y follows 1 - x/width. The axis selected by aspectRatio is
            // cropped toward 0.5. Example: with aspectRatio 2, y/h = 0.5 and x/w = 0.25 give (0.5,
            // 0.625). Normalized screen coordinates are stored as well, and a TouchPreviewRunnable
            // replaces the pending GL task.
            final float aspectRatio = ArMeasureShape.aspectRatio;
            final Vec2 texture = this.textureCoords;
            final int width;
            if (aspectRatio > 1.0F) {
                final float v = y / ArMeasureShape.screenHeight;
                width = ArMeasureShape.screenWidth;
                texture.x = v;
                texture.y = (1.0F - x / width - 0.5F) * (1.0F / aspectRatio) + 0.5F;
            } else {
                final float v = (y / ArMeasureShape.screenHeight - 0.5F) * aspectRatio + 0.5F;
                width = ArMeasureShape.screenWidth;
                texture.x = v;
                texture.y = 1.0F - x / width;
            }
            final Vec2 screen = this.screenCoords;
            final float normalizedY = y / ArMeasureShape.screenHeight;
            screen.x = x / width;
            screen.y = normalizedY;
            final ARBaseActivity activity = ARulerActivity.this;
            final TouchPreviewRunnable deferredTask = new TouchPreviewRunnable(this, 0);
            synchronized (activity.glTaskLock) {
                activity.deferredTask = deferredTask;
            }
        }

        @Override
        public final boolean onTouch(View view, final MotionEvent motionEvent) {
            // Blocked input returns false without feeding the gesture detector, so taps are also
            // ignored.
            if (inputBlocked) return false;

            final GestureDetector detector = gestureDetector;
            if (detector != null) {
                detector.onTouchEvent(motionEvent);
            }

            // On a new first touch every grab is cleared before the event is passed to
            // TouchHandler.onTouch, so a down event always starts with no shape ON.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                synchronized (lock) {
                    for (ArMeasureShape na : shapes) {
                        if (na == null) continue;
                        na.toggleState = ArMeasureShape.ToggleState.OFF;
                        na.items.clear();
                    }
                }
            }

            return super.onTouch(view, motionEvent);
        }
    }
    public final PointTouchHandler touchListener = new PointTouchHandler();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The stored ruler type is read but replaced with the device default whenever the two
        // differ, and the default is saved. On a restricted device each launch starts in DOT,
        // otherwise in EDGE.
        final RulerType defaultType;
        if (DeviceUtils.isRestricted()) {
            defaultType = RulerType.DOT;
        } else {
            defaultType = RulerType.EDGE;
        }
        currentRulerType = RulerType.fromIntToRulerType(
                BuildFlags.preferences.getInt("ARuler type", defaultType.getSharedPrefCode()));
        if (currentRulerType != defaultType) {
            currentRulerType = defaultType;
            BuildFlags.saveRulerType(currentRulerType);
        }
        AnalyticsLogger2.logRulerType(currentRulerType, BuildFlags.isPremium);
        // Per-launch setup: no overlay selected, a handler on this thread, the plan view holder
        // (the layout must contain plan_view), the tap detector and the accent-coloured renderers.
        // The capture state starts as ORDINARY.
        MeasureOverlay.selected = null;
        mainHandler = new Handler();
        planViewHolder = new PlanViewListener((PlanView) findViewById(com.alreno.aruler.R.id.plan_view));
        gestureDetector = new GestureDetector(this, tapListener);
        activityInstance = this;
        final int color = getColor(com.alreno.aruler.R.color.accentYellow);
        lineRenderer = new LineRenderer(color, getColor(com.alreno.aruler.R.color.accentYellow0));
        circleRenderer = new SolidPaint(color);
        captureState = CaptureState.ORDINARY;
        frameCounter = 0;
        // When the package name differs, a toast is posted and the activity finishes.
        if (!getPackageName().contentEquals("com.alreno.aruler")) {
            runOnUiThread(new ToastRunnable(this, 0));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current ruler type is saved, although onCreate resets it to the device default on
        // the next launch.
        BuildFlags.saveRulerType(currentRulerType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The touch listener is attached only once activityReady is set.
        if (activityReady)
            surfaceView.setOnTouchListener(touchListener);
    }

    public void onFrameEnd() {}

    /** The tool list shows the current tool again; the main screen does it. */
    public void refreshToolbox() {}

    /**
     * Finds the first shape in list order whose body matches ShapeHitPredicate at the tap and
     * opens the unlock screen for it. TapListener calls this only in non-premium builds and
     * outside detection, and a true result consumes the tap.
     */
    public final boolean tapUnlockShape(final MotionEvent motionEvent) {
        final float mx = motionEvent.getX();
        final float my = motionEvent.getY();
        final ArMeasureShape na;
        synchronized (lock) {
            na = shapes.stream().filter(new ShapeHitPredicate(mx, my)).findFirst().orElse(null);

            if (na != null) {
                startActivity(UnlockIntents.create(this, "UNLOCK"));
            }
        }
        return na != null;
    }

    /**
     * Same as tapUnlockShape but matches handles with HandleHitPredicate. TapListener tries this
     * one first.
     */
    public final boolean tapUnlockHandle(final MotionEvent motionEvent) {
        final float mx = motionEvent.getX();
        final float my = motionEvent.getY();
        final ArMeasureShape na;
        synchronized (lock) {
            na = shapes.stream().filter(new HandleHitPredicate(mx, my)).findFirst().orElse(null);

            if (na != null) {
                startActivity(UnlockIntents.create(this, "UNLOCK"));
            }
        }
        return na != null;
    }

    // Remembers the handle near the screen centre so the aim can snap to it.
    public final void snapToHandle() {
        // Runs each frame from onFrameUpdate when snapping is enabled. Only shapes on the selected
        // plane that are not active are checked, in list order. For circles and cylinders the
        // centre is checked first, then each screen point, against the screen centre pointA and
        // snapDistance. The first match is stored, and no match clears the stored point.
        if (selectionState == SelectionState.NOT_SELECTED) return;

        for (ArMeasureShape na : shapes) {
            if (na == null || !PoseMath.isSamePlane(na.plane, selectedPlane) || na.isActive()) continue;
            final List<Segment> screenPoints = na.getScreenPoints();
            if (screenPoints != null) {
                final RulerType type = na.measureType;
                if (type == RulerType.CIRCLE || type == RulerType.CYLINDER) {
                    final CircleMeasureView rn;
                    if (type == RulerType.CIRCLE) {
                        rn = (CircleMeasureView) na;
                    } else {
                        rn = (CircleMeasureView) ((RulerPolygon) na).delegate;
                    }
                    final Segment center = rn.projectLocal(rn.startPoint);
                    if (center.visible && center.point.distanceTo(ArMeasureShape.pointA) < ArMeasureShape.snapDistance) {
                        ArMeasureShape.setLastHitPoint(rn.projectLocal(rn.startPoint));
                        return;
                    }
                }
                for (int i = 0; i < screenPoints.size(); ++i) {
                    final Segment point = screenPoints.get(i);
                    if (point.visible && point.point.distanceTo(ArMeasureShape.pointA) < ArMeasureShape.snapDistance) {
                        ArMeasureShape.setLastHitPoint(na.getScreenPoints().get(i));
                        return;
                    }
                }
            }
        }
        ArMeasureShape.setLastHitPoint(null);
    }

    /**
     * Finds the first shape matched by FloatRangePredicate at the tap. An unfinished polygon, or a
     * volume whose base polygon is unfinished, hit-tests its points at the tap. A finished shape
     * plays feedback and asks for confirmation before deletion. A true result keeps TapListener
     * from calling onTap.
     */
    public final boolean tapShapeHandle(final MotionEvent motionEvent) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();

        final ArMeasureShape na;
        synchronized (lock) {
            na = shapes.stream().filter(new FloatRangePredicate(x, y)).findFirst().orElse(null);

            if (na != null) {
                if (!na.finished) {
                    if (na instanceof PolygonMeasurement) {
                        ((PolygonMeasurement) na).hitTestPoints(x, y);
                    } else if (na instanceof RulerPolygon) {
                        final RulerPolygon volume = (RulerPolygon) na;
                        if (!volume.delegate.finished) {
                            volume.delegate.hitTestPoints(x, y);
                        }
                    }
                } else {
                    UiFeedback.play();
                    final String string = getString(com.alreno.aruler.R.string.delete_ruler_object);
                    DialogHelper.showConfirm(this, new DeleteConfirmAction(0, this, na), new ARulerActivityRunnable(this),
                            string, getColor(com.alreno.aruler.R.color.bgDialogDim));
                }
            }
        }
        return na != null;
    }
}

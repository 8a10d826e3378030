/*
 * Runs the AR measuring screen. On each camera frame, onSensorsReady copies camera and screen
 * geometry into RulerObject's static fields and refreshes every measurement object. It then casts
 * the aim ray into hitResult, picks the plane under the aim, advances the object being built, and
 * draws the aim, the overlays and the plan contours. Taps arrive through gestureListener and
 * fixObjectIfTapInside: while sensing they fix a detected shape, otherwise they create a
 * RulerObject of measureType or move it through its OFF, START, PROCESS, CREATE_NODE and END
 * stages. touchListener drags nodes of finished objects, and onTrackingReady draws plane
 * highlights with GLES20 and runs the capture and plan-render modes. rulerObjects, touch states
 * and creatingNode are shared by these paths and are mostly read and changed under lock.
 */
package com.alreno.aruler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.Image;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.k0_2;

import aimparts.AimCross;

import appcore.AppUtils;

import callbacks.DetectionCallback;

import capture.CaptureState;

import com.google.ar.core.CustomHitResult;
import com.google.ar.core.CustomPlaneTestHit;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.PoseUtils;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.NotYetAvailableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alreno.aruler.plan.PlanView;

import components.AnalyticsLogger;
import components.CircleFixedAction;
import components.DebugSettings;
import components.DeleteAreaFilter;
import components.DialogDismissAction;
import components.HintRunnable;
import components.MeasureUiListener;
import components.PixelCopyListener;
import components.PlanRenderAction;
import components.PolygonEdgeCallback;
import components.PolygonNodeCallback;
import components.QuadFixedAction;
import components.SkippedCircleDrawCallback;
import components.SkippedDrawCallback;

import detection.CandidateDrawAction;
import detection.CircleCandidates;
import detection.PointCloudCandidates;
import detection.PointCloudManager;
import detection.QuadCandidates;
import detection.ShapeDetector;

import dialogs.DeleteObjectAction;

import drawing.CircleDrawAction;

import events.DialogEvents;

import geometry.Point2D;
import geometry.Point3D;
import geometry.RulerObjectList;

import helpers.GeometryHelpers;

import mathutil.MathOutlines;

import objects.AngleObject;
import objects.AutoPolygonObject;
import objects.AutoVolumeObject;
import objects.CircleObject;
import objects.CubeObject;
import objects.CylinderObject;
import objects.DotObject;
import objects.EdgeObject;
import objects.HeightObject;
import objects.PlanObject;
import objects.PolygonObject;
import objects.RulerObject;
import objects.SquareObject;
import objects.VolumeObject;

import overlay.AimDrawer;
import overlay.NodeDrawer;

import planes.PlaneItem;
import planes.PlaneOutlineRenderer;
import planes.PlaneRenderer;
import planes.PlaneUtils;

import planview.PlanContour;
import planview.PlanViewController;

import settings.AppSettings;
import settings.MeasureTypes;

import sorting.PlaneItemComparator;

import tasks.ActivityTask;

import tracking.CircleTrackedObject;
import tracking.PrismTrackedObject;
import tracking.QuadTrackedObject;

import ui.MultiTouchListener;
import ui.ScreenNode;
import ui.Toasts;
import ui.TouchPointer;
import ui.Vibrations;
import ui.WrongPackageMessage;

import vecmath.Point3;
import vecmath.Vector2;
import vecmath.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The activity holds the measurement list and the per-frame pipeline. Sensing, tracking and
 * detector state (isSensing, quadTracker, circleDetector, trackingSession and their locks) come
 * from the superclass chain and are only read or reset here.
 */
public class ARulerActivity extends CVPCTrackingActivity {

    /**
     * Marker interface with no methods. Both call sites cast measureEndListener to
     * MeasureUiListener before calling onStep, so any listener assigned here must also be that
     * type or the cast throws.
     */
    public interface MeasureEndListener {}
    /**
     * ORDINARY does plane highlighting and aiming. CAPTURE_IMAGE waits a few frames and then
     * copies the surface. RENDER_PLAN hands one plan render to the UI thread and moves to PAUSED.
     * PAUSED only clears the aim.
     */
    public enum ScanMode{CAPTURE_IMAGE, RENDER_PLAN, ORDINARY, PAUSED}
    /**
     * Read on every frame by onTrackingReady and computeAimResult and changed by onCreate, the
     * capture and plan branches and takePicture. Because it is volatile, a change becomes visible
     * to the next read from another thread.
     */
    public volatile ScanMode mode;
    public MeasureEndListener measureEndListener;
    /**
     * Counts how many times an object has entered the START stage since onCreate reset it to zero.
     * The analytics event fires when it first reaches 1.
     */
    public int startCount;

    /**
     * Chooses which RulerObject subclass fixObjectIfTapInside creates. It also steers the PLAN,
     * auto-polygon and spline branches of updateRulerObjects, and it is written back to settings
     * in onDestroy.
     */
    public static volatile RulerObject.Type measureType;

    // GestureDetector & its listener
    public GestureDetector gestureDetector;
    /**
     * Single taps are handled under lock so the object list cannot change between the checks and
     * the call to fixObjectIfTapInside.
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public final boolean onSingleTapUp(final MotionEvent e) {
            synchronized (lock) {
                // When not sensing, a tap on an existing object (to delete it or edit its polygon)
                // is consumed here and does not start or advance a measurement.
                if (!isSensing) {
                    if (handleTapOnObject(e))
                        return true;
                }
                // Every path below ends in fixObjectIfTapInside except one: a selected plane, a
                // current object that is finished, and a node drag still in progress. In that case
                // the tap is swallowed so the drag is not mistaken for a new measurement.
                if (selectionState == ARBaseActivity.SelectionState.NOT_SELECTED) {
                    fixObjectIfTapInside();
                    return true;
                }

                final RulerObject currentTrackerObj = rulerObjects.current();
                if (currentTrackerObj == null) {
                    fixObjectIfTapInside();
                    return true;
                }

                if (currentTrackerObj.isBeingCreated()) {
                    fixObjectIfTapInside();
                    return true;
                }

                if (hasActiveTouch()) {
                    return true;
                }

                fixObjectIfTapInside();
                return true;
            }
        }
    };
    /**
     * The aim point on a plane, rewritten each frame by updateHitResult. Object creation, stage
     * advances, plane selection and aim drawing all depend on its isHit() state.
     */
    public final CustomHitResult hitResult = new CustomHitResult();

    /**
     * All measurements on screen. current() gives the object that taps and per-frame updates act
     * on. Indices into this list are stored in TouchPointer.objectIndices, so removing entries
     * while a touch is active shifts what those indices point to.
     */
    public final RulerObjectList rulerObjects = new RulerObjectList();

    /**
     * Shared analytics logger used for type selection, measure start and the instrument name
     * reported by finishMeasurement.
     */
    public final AnalyticsLogger analyticsLogger = AnalyticsLogger.INSTANCE;


    /**
     * Set at the end of the locked block in onSensorsReady by computeAimResult. It is read by
     * drawAim and onSensorsReady on the same frame and by updateHitResult and onTrackingReady on
     * the next one.
     */
    public AimResult aimResult;
    /**
     * Frame counter for CAPTURE_IMAGE mode. It grows until it reaches 2 before the surface is
     * copied, and it is reset only in ORDINARY mode once a plane is selected.
     */
    public int captureFrames = 0;
    /**
     * INFINITY_PLANE_HIT and PLANE_SELECTION_AIM_HIT draw the distance aim, EXTRUDE draws an
     * extrusion segment, and NULL and NOT_TO_DRAW draw no aim. NOT_TO_DRAW is substituted by
     * setAimResult while a node is being dragged.
     */
    public enum AimResult{INFINITY_PLANE_HIT, PLANE_SELECTION_AIM_HIT, PLANE_SELECTION_AIM_NOT_TO_HIT, EXTRUDE, NULL, NOT_TO_DRAW}

    /**
     * Drags the nodes of finished measurements. Pointer down records which object and node indices
     * each finger grabbed plus the finger-to-node offsets, pointer move re-projects those nodes
     * onto their planes, and pointer up releases them.
     */
    public final MultiTouchListener touchListener =
        new MultiTouchListener() {
            // Set on pointer down when the grab leaves an object touched and sensing is off.
            // onPointerUp uses it to decide whether to queue the post-drag task.
            public boolean hasMoved;
            // Both points are in 0..1 units. anchorPoint is the camera-texture coordinate under
            // the dragged node, and touchPoint is the node's screen position divided by screen
            // size. updateMagnifier fills both before queuing its GL task.
            public final Point2D anchorPoint = new Point2D();
            public final Point2D touchPoint = new Point2D();

            @Override
            public final void onPointerDown(MotionEvent event, final TouchPointer touch) {
                // Each new pointer starts as not moved. The flag is set again below only when the
                // grab actually touched a node.
                hasMoved = false;

                float oldX = event.getX(touch.pointerIndex);
                float oldY = event.getY(touch.pointerIndex);
                synchronized (lock) {
                    final float x = event.getX(touch.pointerIndex);
                    final float y = event.getY(touch.pointerIndex);
                    // find min dist, overlapped by finger
                    final RulerObject obj = rulerObjects.current();
                    // Nodes can be grabbed only when the current object exists and is finished, so
                    // fingers never edit an object that is still being placed.
                    if (obj != null && !obj.isBeingCreated()) {
                        float d_min = Float.MAX_VALUE;
                        boolean initiated = false;
                        int obj_i = -1, node_i = -1;
                        RulerObject target_or = null;
                        ScreenNode node = null;
                        // Scans every finished object for the single visible node nearest the
                        // finger within nodeTouchRadius * 100 pixels. Only a strictly smaller
                        // distance replaces d_min, so on equal distances the first object and node
                        // found win. Objects still being created are skipped.
                        for (int k = 0; k < rulerObjects.size(); k++) {
                            final RulerObject or = rulerObjects.get(k);
                            if (or == null || or.isBeingCreated()) {
                                continue;
                            }
                            final List<ScreenNode> nodes = or.getTouchNodes();
                            for (int i = 0; i < nodes.size(); i++) {
                                final ScreenNode node1 = nodes.get(i);
                                final float d  = node1.position.distanceToPoint(x, y);
                                if(node1.isVisible && d < RulerObject.nodeTouchRadius * 100.0F) {
                                    initiated = true;
                                    if(d_min > d) {
                                        d_min = d; obj_i = k; node_i = i; node = node1; target_or = or;
                                    }
                                }
                            }
                        }
                        // The grabbed node is recorded on the pointer (object index and node index
                        // at the same list position) and on the object itself. hasActiveTouch and
                        // the drawing code see the drag through touchState ON.
                        if (initiated) {
                            touch.objectIndices.add(obj_i);
                            touch.nodeIndices.add(node_i);
                            target_or.touchState = RulerObject.TouchState.ON;
                            target_or.touchedNodes.add(node_i);

                            // With snapping on, visible nodes of objects on linked planes that lie
                            // within nodeLinkDistance of the grabbed node are grabbed too.
                            // Dragging one shared corner then moves every object that meets there.
                            if (AppSettings.snapEnabled) {
                                // also grab nodes of linked objects lying on the touched node
                                for (int k = 0; k < rulerObjects.size(); k++) {
                                    final RulerObject or = rulerObjects.get(k);
                                    if (or != null && PlaneUtils.areLinked(or.plane, target_or.plane) && !or.equals(target_or)) {
                                        final List<ScreenNode> nodes = or.getTouchNodes();
                                        for (int i = 0; i < nodes.size(); i++) {
                                            final ScreenNode node1 = nodes.get(i);
                                            if (node1.isVisible && node1.position.distanceTo(node.position) < RulerObject.nodeLinkDistance) {
                                                touch.objectIndices.add(k);
                                                touch.nodeIndices.add(i);
                                                or.touchState = RulerObject.TouchState.ON;
                                                or.touchedNodes.add(i);
                                            }
                                        }
                                    }
                                }
                            }

                            Iterator<RulerObject> iterator = rulerObjects.iterator();
                            while (iterator.hasNext()) {
                                final RulerObject next = iterator.next();
                                if (next == null) continue;
                                RulerObject.TouchState state = next.touchState;
                            }
                        }
                    }
                }
                // startPosition and nodeOffsets are rebuilt for every pointer down, even when
                // nothing was grabbed. In that case the offset list stays empty and onPointerMove
                // has no pairs to iterate.
                touch.startPosition = new Point2D(oldX, oldY);
                touch.nodeOffsets.clear();
                if(hasActiveTouch() && !isSensing) {
                    hasMoved = true;
                }
                synchronized (lock) {
                    // onObjectFixed is a hook that runs once per pointer down that grabbed at
                    // least one node, before the offsets are computed.
                    if(touch.objectIndices.size() > 0) {
                        onObjectFixed();
                    }
                    // One offset per grabbed pair, in the same order as objectIndices. For
                    // example, a finger at (500, 800) grabbing a node at (490, 790) stores (10,
                    // 10). When the finger reaches (600, 850), onPointerMove targets (590, 840),
                    // so the node keeps its place relative to the finger.
                    for (int i = 0; i < touch.objectIndices.size(); i++) {
                        int index1 = touch.objectIndices.get(i), index2 = touch.nodeIndices.get(i);
                        final RulerObject or = rulerObjects.get(index1);
                        touch.nodeOffsets.add(touch.startPosition.subtract(or.getTouchNodes().get(index2).position));
                    }
                }
            }

            @Override
            public final void onPointerMove(final MotionEvent event, final TouchPointer touch) {

                // While sensing, finger movement never edits nodes. The tracked shape owns the
                // screen in that state.
                if(isSensing) {
                    return;
                }
                synchronized (lock) {
                    final RulerObject currentTrackerObj = rulerObjects.current();
                    if (currentTrackerObj == null) {
                        return;
                    }

                    if (currentTrackerObj.isBeingCreated()) {
                        return;
                    }

                    // The flag makes onTrackingReady skip plane highlighting while a node is being
                    // dragged. onPointerUp clears it.
                    RulerObject.NODE_EDITING = true;

                    float x = event.getX(touch.pointerIndex);
                    float y = event.getY(touch.pointerIndex);
                    for (int i = 0; i < touch.objectIndices.size(); i++) {
                        int index1 = touch.objectIndices.get(i), index2 = touch.nodeIndices.get(i);
                        final RulerObject or = rulerObjects.get(index1);
                        final Point2D diff;
                        {
                            Vector2 vec = touch.nodeOffsets.get(i);
                            diff = new Point2D(x-vec.x, y-vec.y);
                        }
                        // Anchor nodes are extrusion handles, moved with dragAnchor rather than by
                        // re-hitting the plane. For any object except a HEIGHT EdgeObject, the
                        // index is wrapped into the screen node count before it is used to pick
                        // the anchor point.
                        if (or.isAnchorNode(index2)) {
                            if (!(or instanceof EdgeObject) || or.type != RulerObject.Type.HEIGHT) {
                                List<ScreenNode> nodes = or.getScreenNodes();
                                if (nodes != null) {
                                    // The modulo maps a touch-node index past the end back onto
                                    // the object's nodes. For example, with 4 screen nodes, touch
                                    // index 6 addresses anchor 2.
                                    index2 %= nodes.size();
                                }
                            }
                            or.dragAnchor(diff, or.getAnchorPoints().get(index2));
                        } else {
                            // A regular node is re-projected by intersecting the screen ray
                            // through diff with the object's own plane. If the ray misses and the
                            // hit test returns null, the node keeps its old position for this move
                            // event.
                            Pose pose = CustomPlaneTestHit.hitTest(RulerObject.viewProjectionMatrix, or.plane.getCenterPose(), diff, RulerObject.screenWidth, RulerObject.screenHeight);
                            if (pose != null) {
                                or.setNode(index2, new Point3D(pose.getTranslation()));

                                Vector2 pos2f = or.getScreenNodes().get(index2).position;
                                float x1 = pos2f.x, y1 = pos2f.y;
                                // check if node pos is inside screen
                                boolean inside;
                                // The magnifier is refreshed only while the moved node's screen
                                // position lies inside [0, width) × [0, height).
                                inside = !(x1 < 0.f) && !(y1 < 0.f) && (x1 < RulerObject.screenSize.x && y1 < RulerObject.screenSize.y);
                                if (inside) {
                                    updateMagnifier(x1, y1);
                                }
                            }
                        }
                    }
                }


            }

            // Converts a screen point into camera-texture coordinates for the magnifier. The
            // screen's x and y axes swap roles in the texture, and the axis the camera image
            // overflows is scaled about 0.5 by the image-to-screen aspect ratio.
            public final void updateMagnifier(float x, float y){
                // convert screen coordinates to camera texture coordinates
                float aspectRatio = RulerObject.aspectRatio;
                float xGL, yGL;
                // aspectRatio is imageAspect / screenAspect from onSensorsReady. For example, on a
                // 1080×1920 screen the point (540, 960) gives xGL = 960 / 1920 = 0.5 and yGL = (1
                // − 0.5 − 0.5) / aspectRatio + 0.5 = 0.5, the texture centre. Points away from the
                // centre are pulled toward 0.5 by the ratio.
                if(aspectRatio > 1) {
                    xGL = y / RulerObject.screenHeight;
                    yGL = (1 - x / RulerObject.screenWidth - 0.5f) * (1 / aspectRatio) + 0.5f;
                } else {
                    xGL = (y / RulerObject.screenHeight - 0.5f) * aspectRatio + 0.5f;
                    yGL = 1 - x / RulerObject.screenWidth;
                }
                anchorPoint.x = xGL;
                anchorPoint.y = yGL;

                touchPoint.x = x / RulerObject.screenWidth;
                touchPoint.y = y / RulerObject.screenHeight;

                // afterGlTask is a single slot written under taskLock. A newer move replaces a
                // task that has not been consumed yet, so only the latest magnifier position is
                // applied.
                ActivityTask task = new ActivityTask(this, 6);
                synchronized (taskLock) {
                    afterGlTask = task;
                }
            }

            @Override
            public final void onPointerUp(final TouchPointer touch) {
                // The analytics event fires only during the first edit session, and only when some
                // object is still touched as the finger lifts.
                if (hasActiveTouch()){
                    if(AppSettings.editSessionCount == 1) logEvent("edit_touch_was_used");
                }

                synchronized (lock) {
                    // Removes this pointer's nodes from each object's touchedNodes by value (the
                    // Integer cast selects remove(Object), not remove(int)). An object is marked
                    // OFF only when no other finger still holds one of its nodes.
                    try {
                        for (int i = 0; i < touch.objectIndices.size(); i++) {
                            int index1 = touch.objectIndices.get(i), index2 = touch.nodeIndices.get(i);
                            final RulerObject or = rulerObjects.get(index1);
                            or.touchedNodes.remove((Integer) index2);
                            if (or.touchedNodes.size() == 0) {
                                or.touchState = RulerObject.TouchState.OFF;
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        for (final RulerObject or : rulerObjects) {
                            or.touchedNodes.clear();
                            or.touchState = RulerObject.TouchState.OFF;
                        }
                    }
                }
                RulerObject.NODE_EDITING = false;

                // After a drag that grabbed a node, a task is queued in afterGlTask if exactly one
                // touch pointer is still marked active.
                if(hasMoved){
                    int active_touches_count = 0;
                    for (TouchPointer s : touches) {
                        if (s.isActive) {
                            active_touches_count++;
                        }
                    }
                    if (active_touches_count==1){
                        k0_2 task = new k0_2(this, 4);
                        synchronized (taskLock) {
                            afterGlTask = task;
                        }
                    }
                }
            }

            @Override
            public final boolean onTouch(final View view, final MotionEvent event) {
                // In video mode touches are rejected outright. Neither the gesture detector nor
                // the pointer tracking sees them.
                if (videoMode) {Log.e("||||ARulerActivity", "onTouch :: isVideoMode"); return false;}
                // The gesture detector receives every event before pointer tracking, so single
                // taps reach gestureListener alongside the drag logic.
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                // A fresh first finger clears every object's touch state, so state left over from
                // a lost ACTION_UP cannot keep hasActiveTouch true.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    synchronized (lock) {
                        for (final RulerObject or : rulerObjects) {
                            if (or == null) continue;
                            or.touchState = RulerObject.TouchState.OFF;
                            or.touchedNodes.clear();
                        }
                    }
                }
                // super.onTouch dispatches to onPointerDown, onPointerMove and onPointerUp with a
                // TouchPointer per finger.
                return super.onTouch(view, event);
            }
        };


    public void updateUiState() {}

    /**
     * Written only by selectPlane. It is the plane for hit testing while an object is built, for
     * snapping, for the detector's reference pose and for plane hints, and it may be null until
     * the first plane is picked.
     */
    public Plane selectedPlane;
    public PlanViewController planViewController;


    /**
     * Switches plane selection and records the old state in previousSelectionState. Deselecting
     * discards any pending detector and point-cloud results and the snap node.
     */
    public void setSelectState(ARBaseActivity.SelectionState newState){
        if(newState == ARBaseActivity.SelectionState.NOT_SELECTED){
            // Under detectorLock, both detectors drop their last result and mark every stability
            // flag false. The next detection then has to become stable again from scratch, and
            // tracking of the circle detector's shape is stopped.
            synchronized (detectorLock) {
                ShapeDetector detector = circleDetector;
                if(detector != null) {
                    synchronized (detector.resultLock) {
                        if (detector.result != null) {
                            detector.result = null;
                        }
                    }
                    detector.hasResult = false;
                    Collections.fill(detector.stableFlags, Boolean.FALSE);
                    onTrackingStopped();
                }

                PointCloudManager manager = pointCloudManager;
                if(manager != null){
                    synchronized (manager.resultLock) {
                        if (manager.result != null) {
                            manager.result = null;
                        }
                    }
                    manager.hasResult = false;
                    Collections.fill(manager.stableFlags, Boolean.FALSE);
                }
            }
            RulerObject.setSnapNode(null);
        }
        else if(newState == ARBaseActivity.SelectionState.SELECTED && selectionState == ARBaseActivity.SelectionState.NOT_SELECTED){
            if(isSensing) {
                resumeDetector();
            }
        }

        previousSelectionState = selectionState;
        selectionState = newState;
    }


    /**
     * Reports a new aim result to the onAimResultChanged hook and redraws the plan view. It does
     * not store the value in the aimResult field, which only onSensorsReady assigns.
     */
    public final void setAimResult(AimResult newAimRes){
        synchronized (lock) {
            // During a node drag the aim is hidden, whatever the frame computed.
            if(hasActiveTouch()) newAimRes = AimResult.NOT_TO_DRAW;
        }
        onAimResultChanged(newAimRes);
        planViewController.targetView.postInvalidate();
    }
    public void onAimResultChanged(AimResult newAimRes){}

    /**
     * Fades the aim graphics out while sensing is on and not locked, and back in otherwise. It
     * then draws either the distance aim or the extrusion segment for the current aimResult.
     */
    public final void drawAim() {
        boolean sensing = this.isSensing;
        if (sensing && !sensingLocked) {
            // fade the aim out while sensing
            AimDrawer aim = aimDrawer;
            Paint circlePaint = aim.circlePaint;
            int alpha = circlePaint.getAlpha();
            if (alpha > 0) {
                // Each paint steps its own alpha by its own step and clamps at 0. For example, an
                // alpha of 12 with a step of 20 becomes 0, and the whole fade-out block is skipped
                // once the circle alpha is 0.
                circlePaint.setAlpha(Math.max(alpha - aim.circleAlphaStep, 0));
                Paint dotPaint = aim.dotPaint;
                dotPaint.setAlpha(Math.max(dotPaint.getAlpha() - aim.dotAlphaStep, 0));
                AimCross cross = aim.cross;
                Paint linePaint = cross.linePaint;
                linePaint.setAlpha(Math.max(linePaint.getAlpha() - cross.lineAlphaStep, 0));
                Paint shadowPaint = cross.shadowPaint;
                shadowPaint.setAlpha(Math.max(shadowPaint.getAlpha() - cross.shadowAlphaStep, 0));
                Paint centerPaint = cross.centerPaint;
                centerPaint.setAlpha(Math.max(centerPaint.getAlpha() - cross.centerAlphaStep, 0));
            }
        } else {
            AimDrawer aim = aimDrawer;
            Paint circlePaint = aim.circlePaint;
            int alpha = circlePaint.getAlpha();
            // The fade-in runs only while the circle alpha is below 255. The other paints step in
            // the same call, so all of them reach their caps together only if their steps suit
            // that.
            if (alpha < 255) {
                circlePaint.setAlpha(Math.min(alpha + aim.circleAlphaStep, 255));
                Paint dotPaint = aim.dotPaint;
                dotPaint.setAlpha(Math.min(dotPaint.getAlpha() + aim.dotAlphaStep, 255));
                AimCross cross = aim.cross;
                Paint linePaint = cross.linePaint;
                linePaint.setAlpha(Math.min(linePaint.getAlpha() + cross.lineAlphaStep, 255));
                Paint shadowPaint = cross.shadowPaint;
                // The shadow fades back only to 127, half opacity, while the other paints return
                // to 255.
                shadowPaint.setAlpha(Math.min(shadowPaint.getAlpha() + cross.shadowAlphaStep, 127));
                Paint centerPaint = cross.centerPaint;
                centerPaint.setAlpha(Math.min(centerPaint.getAlpha() + cross.centerAlphaStep, 255));
            }
        }
        // Nothing is drawn on a miss or in video mode. The fade steps above still run, so the
        // alpha keeps changing while the aim is hidden.
        if (hitResult.isHit() && !videoMode) {
            synchronized (lock) {
                RulerObject currentRulerObject = rulerObjects.current();
                // The object's aim point is taken only while it is being created. Otherwise it is
                // null, and drawExtrusion is then reached only when isExtruding is true.
                Point3D objectAim = currentRulerObject != null && currentRulerObject.isBeingCreated() ? currentRulerObject.getAimPoint() : null;
                Canvas canvas = overlaySurface.canvas;
                AimResult currentAimResult = this.aimResult;
                if (currentAimResult == AimResult.INFINITY_PLANE_HIT || currentAimResult == AimResult.PLANE_SELECTION_AIM_HIT) {
                    float[] hitTranslation = hitResult.getPose().getTranslation();
                    float[] cameraTranslation = arCamera.getPose().getTranslation();
                    float dx = hitTranslation[0] - cameraTranslation[0];
                    // dx squared is the starting sum, and the helper folds in the y and then the z
                    // coordinates. The square root of the result is the camera-to-hit distance
                    // passed to drawAim.
                    float sumXY = MathOutlines.addSquaredDifference(hitTranslation[1], cameraTranslation[1], dx * dx);
                    float sum = MathOutlines.addSquaredDifference(hitTranslation[2], cameraTranslation[2], sumXY);
                    float distance = (float) Math.sqrt(sum);
                    aimDrawer.drawAim(distance, canvas, hitResult.getPose());
                } else if (currentAimResult == AimResult.EXTRUDE) {
                    if (currentRulerObject != null && currentRulerObject.isExtruding()) {
                        aimDrawer.drawExtrusion(canvas, objectAim, currentRulerObject.getExtrusionSegment());
                    }
                }
            }
        }
    }

    /**
     * Draws the overlay layers in order: detector candidates (debug only), quad and circle tracked
     * shapes, point-cloud candidates, the prism tracking session, and finally every measurement,
     * so measurements sit on top.
     */
    public final void drawOverlay(Canvas canvas) {
        if (canvas != null) {
            ShapeDetector detector = this.circleDetector;
            // The candidate overlay appears only when the debug config shows candidates.
            // trackingMode chooses between quad and circle candidates.
            if (detector != null && uiController.config.candidatesMode == DebugSettings.Visibility.SHOW) {
                if (DepthSensingActivity.trackingMode == CVPCTrackingActivity.TrackingType.QUAD) {
                    QuadCandidates quadCandidates = this.circleDetector.quadCandidates;
                    quadCandidates.items.forEach(new CandidateDrawAction(quadCandidates, canvas, 0));
                } else if (DepthSensingActivity.trackingMode == CVPCTrackingActivity.TrackingType.CIRCLE) {
                    CircleCandidates circleCandidates = this.circleDetector.circleCandidates;
                    circleCandidates.items.forEach(new CircleDrawAction(2, circleCandidates, canvas));
                }
            }
            // When sensing is not displayable, each tracked shape reports a skipped draw through
            // its callback instead of drawing, so the listener knows the frame went without it.
            synchronized (trackingLock) {
                if (quadTracker != null) {
                    if (!isSensingDisplayable()) {
                        SkippedDrawCallback callback = this.quadSkipCallback;
                        if (callback != null) {
                            callback.onSkipped();
                        }
                    } else {
                        quadTracker.draw(canvas);
                    }
                }
                if (circleTracker != null) {
                    if (!isSensingDisplayable()) {
                        SkippedCircleDrawCallback callback = this.circleSkipCallback;
                        if (callback != null) {
                            callback.onSkipped();
                        }
                    } else {
                        circleTracker.draw(canvas);
                    }
                }
            }
            PointCloudManager manager = pointCloudManager;
            if (manager != null && uiController.config.candidatesMode == DebugSettings.Visibility.SHOW) {
                PointCloudCandidates candidates = manager.candidates;
                candidates.items.forEach(new CandidateDrawAction(candidates, canvas, 1));
            }
            synchronized (trackingSessionLock) {
                if (trackingSession != null) {
                    if (!isSensingDisplayable()) {
                        SkippedDrawCallback callback = prismSkipCallback;
                        if (callback != null) {
                            callback.onSkipped();
                        }
                    } else {
                        trackingSession.draw(canvas);
                    }
                }
            }
            // Every object in the list is drawn, finished or not, under lock so the list cannot
            // change mid-draw.
            synchronized (lock) {
                for (int i = 0; i < rulerObjects.size(); i++) {
                    rulerObjects.get(i).draw(canvas);
                }
            }
        }
    }

    /**
     * In ORDINARY mode with no plane selected, the result depends only on whether the aim hits a
     * plane. With a plane selected it comes from resolveAimResult(true). CAPTURE_IMAGE and
     * RENDER_PLAN pass false, which yields NULL, and PAUSED also gives NULL.
     */
    public final AimResult computeAimResult() {
        if (mode == ScanMode.ORDINARY) {
            if (selectionState == ARBaseActivity.SelectionState.NOT_SELECTED) {
                if (hitResult.isHit()) {
                    return AimResult.PLANE_SELECTION_AIM_HIT;
                }
                return AimResult.PLANE_SELECTION_AIM_NOT_TO_HIT;
            }
            return resolveAimResult(true);
        }
        if (mode == ScanMode.CAPTURE_IMAGE) {
            return resolveAimResult(false);
        }
        if (mode == ScanMode.RENDER_PLAN) {
            return resolveAimResult(false);
        }
        return AimResult.NULL;
    }

    public final AimResult resolveAimResult(boolean allowAim) {
        synchronized (lock) {
            if (!allowAim) {
                return AimResult.NULL;
            }
            RulerObject currentRulerObject = rulerObjects.current();
            // EXTRUDE is chosen when the current object is extruding or the frame is placing a
            // height node (creatingNode). Otherwise the aim is the ordinary plane aim.
            if ((currentRulerObject == null || !currentRulerObject.isExtruding()) && !creatingNode) {
                return AimResult.INFINITY_PLANE_HIT;
            }
            return AimResult.EXTRUDE;
        }
    }

    public void onModeChanged(ARulerMainUIActivity.Mode newMode) {}


    /**
     * Per-frame GL callback. In ORDINARY mode it draws the plane highlights (augmented planes or a
     * single outline), decides point-cloud visibility and pushes the aim result. The other modes
     * run the capture, plan-render and pause steps.
     */
    @Override
    public final void onTrackingReady() {
        if(mode == ScanMode.ORDINARY) {
            final CustomHitResult hit = hitResult;
            final Pose cameraPose = arCamera.getDisplayOrientedPose();

            final float[] cameraPerspective = projectionMatrix;

            // Highlights and point-cloud changes happen only with a live session, outside video
            // mode and while not sensing. The aim result is still pushed below in every case.
            if (arSession != null && !videoMode && !isSensing) {
                if(overlayReady) {
                    pointCloudRenderer.visible = true;
                }

                // Plane rendering is skipped while a node is dragged, so the scene under the
                // finger does not change mid-edit.
                if (!RulerObject.NODE_EDITING) {
                    final Collection<Plane> allPlanes = arSession.getAllTrackables(Plane.class);
                    if(AppSettings.augmentedPlanes) {
                        PlaneRenderer renderer = augmentedRenderer;
                        // While a restart is pending, the first hit item becomes the focused plane
                        // and focusProgress grows by 0.025 per frame, reaching 1 after 40 frames.
                        // Otherwise it shrinks by the same step, and the focus is dropped once it
                        // falls to 0.
                        if (isRestartPending) {
                            if (renderer.focusedItem == null) {
                                for (int i = 0; i < renderer.planeItems.size(); i++) {
                                    PlaneItem item = renderer.planeItems.get(i);
                                    if (item.isHit) {
                                        renderer.focusedItem = item;
                                        break;
                                    }
                                }
                            }
                            float progress = renderer.focusProgress + 0.025F;
                            if (progress < 1.0F) {
                                renderer.focusProgress = progress;
                            } else {
                                renderer.focusProgress = 1.0F;
                            }
                        } else {
                            float progress = renderer.focusProgress;
                            if (progress > 0.025F) {
                                renderer.focusProgress = progress - 0.025F;
                            } else {
                                renderer.focusProgress = 0.0F;
                                renderer.focusedItem = null;
                            }
                        }
                        RulerObject currentRulerObject = rulerObjects.current();
                        boolean isCreating = currentRulerObject != null && currentRulerObject.stage != RulerObject.Stage.END;
                        // The focused item follows the current hit. renderer.focusOffset is
                        // changed in place and the same array becomes the item's hitOffset, so the
                        // hit's movement within the previous hit pose's frame builds up in it with
                        // opposite sign.
                        if (renderer.focusedItem != null && hit != null && hit.getPose() != null) {
                            Pose pose = hit.getPose();
                            PlaneItem focused = renderer.focusedItem;
                            focused.isHit = true;
                            if (focused.hitPose != null) {
                                float[] translation = pose.getTranslation();
                                float[] local = focused.hitPose.inverse().transformPoint(translation);
                                float[] offset = renderer.focusOffset;
                                offset[0] -= local[0];
                                offset[1] -= local[1];
                                offset[2] -= local[2];
                                focused.hitOffset = offset;
                            }
                            focused.hitPose = pose;
                        }
                        // First pass over the known items: hit flags are cleared, duplicates of a
                        // still-visible plane are removed, and items whose plane stopped
                        // qualifying are removed once faded out or else stop appearing.
                        ArrayList<PlaneItem> planeItems = renderer.planeItems;
                        for (int i = 0; i < planeItems.size(); i++) {
                            PlaneItem item = planeItems.get(i);
                            item.isHit = false;
                            if (!item.isAppearing) {
                                float distance = PlaneUtils.facingDistance(item.plane.getCenterPose(), cameraPose);
                                if (item.plane.getTrackingState() == TrackingState.TRACKING
                                        && item.plane.getSubsumedBy() == null && !(distance < 0.0F)) {
                                    // drop later duplicates of the same plane
                                    int j = i + 1;
                                    while (j < planeItems.size()) {
                                        if (item.plane.equals(planeItems.get(j).plane)) {
                                            planeItems.remove(j);
                                            continue;
                                        }
                                        j++;
                                    }
                                } else if (item.alpha <= 1e-05F) {
                                    planeItems.remove(i);
                                    i--;
                                } else {
                                    item.isAppearing = false;
                                }
                            }
                        }
                        // Second pass over the session's planes: each tracked, unsubsumed plane
                        // with non-negative facingDistance updates its matching item or adds a new
                        // one. The focused plane is excluded, since its item is driven separately.
                        for (Plane plane : allPlanes) {
                            if (plane.getTrackingState() == TrackingState.TRACKING && plane.getSubsumedBy() == null) {
                                float distance = PlaneUtils.facingDistance(plane.getCenterPose(), cameraPose);
                                if (distance < 0.0F) {
                                    continue;
                                }
                                PlaneItem focused = renderer.focusedItem;
                                if (focused != null && focused.plane == plane) {
                                    continue;
                                }
                                Pose pose;
                                boolean isHitPlane;
                                if (hit != null && hit.getPose() != null) {
                                    pose = hit.getPose();
                                    Plane hitPlane = hit.plane;
                                    // The plane counts as hit only when the hit came from this
                                    // plane and lies inside its polygon. hitDistance is
                                    // overwritten for every qualifying plane, so the last plane
                                    // visited sets the uniform.
                                    isHitPlane = hitPlane != null && hitPlane.equals(plane)
                                            && plane.isPoseInPolygon(hit.getPose());
                                    renderer.hitDistance = PoseUtils.calculateDistanceBetweenPoses(pose, cameraPose);
                                } else {
                                    isHitPlane = false;
                                    pose = null;
                                }
                                boolean found = false;
                                for (int i = 0; i < planeItems.size(); i++) {
                                    PlaneItem item = planeItems.get(i);
                                    // An item matches when its plane equals this plane or
                                    // belongsTo it. The item then takes over the new plane object,
                                    // which keeps highlights continuous when planes merge.
                                    if (item == renderer.focusedItem || !item.plane.equals(plane) && !PlaneUtils.belongsTo(item.plane, plane)) {
                                        continue;
                                    }
                                    item.distance = distance;
                                    item.plane = plane;
                                    item.isHit = isHitPlane;
                                    if (pose != null) {
                                        float[] offset;
                                        // For the hit plane, hitOffset is the hit point in the
                                        // plane's local frame. Other planes get a zero offset
                                        // while any hit exists, and keep their old offset when
                                        // there is no hit at all.
                                        if (isHitPlane) {
                                            offset = plane.getCenterPose().inverse()
                                                    .transformPoint(pose.getTranslation());
                                        } else {
                                            offset = new float[]{0.0F, 0.0F, 0.0F};
                                        }
                                        item.hitOffset = offset;
                                    }
                                    found = true;
                                    break;
                                }
                                if (!found) {
                                    planeItems.add(new PlaneItem(distance, plane, isHitPlane, pose));
                                }
                            }
                        }
                        planeItems.sort(new PlaneItemComparator(7));
                        // The renderer's view matrix is the inverse camera pose, written straight
                        // into renderer.viewMatrix for drawPlane.
                        Pose viewPose = cameraPose.inverse();
                        float[] rendererView = renderer.viewMatrix;
                        viewPose.toMatrix(rendererView, 0);
                        // The colour mask limits the clear to alpha, so the destination alpha
                        // becomes 1 and the camera image is left untouched. With the blend below,
                        // colour is added weighted by the remaining destination alpha and each
                        // draw multiplies that alpha by (1 − source alpha). Overlapping planes
                        // therefore do not stack to full brightness.
                        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
                        GLES20.glColorMask(false, false, false, true);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        GLES20.glColorMask(true, true, true, true);
                        GLES20.glDepthMask(false);
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFuncSeparate(GLES20.GL_DST_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        GLES20.glUseProgram(renderer.program);
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures[0]);
                        GLES20.glUniform1i(renderer.textureUniform, 0);
                        GLES20.glUniform1f(renderer.distanceUniform, renderer.hitDistance);
                        GLES20.glEnableVertexAttribArray(renderer.positionAttribute);
                        float focusProgress = renderer.focusProgress;
                        float[] modelMatrix = renderer.modelMatrix;
                        // Ordinary planes are drawn only while the focus animation is below 0.9.
                        // Near full focus only the focused quad remains.
                        if (focusProgress < 0.9F) {
                            for (PlaneItem item : renderer.planeItems) {
                                if (item == renderer.focusedItem) {
                                    continue;
                                }
                                GLES20.glUniform1f(renderer.focusUniform, 0.0F);
                                // New planes fade in by 0.01 per frame (100 frames to full), hit
                                // planes rise by 0.03, and all others fall by 0.03. A plane whose
                                // alpha is at most 1e-5 is not drawn.
                                if (item.isAppearing) {
                                    float alpha = item.alpha + 0.01F;
                                    if (alpha < 1.0F) {
                                        item.alpha = alpha;
                                    } else {
                                        item.alpha = 1.0F;
                                        item.isAppearing = false;
                                    }
                                } else if (item.isHit) {
                                    float alpha = item.alpha + 0.03F;
                                    if (alpha < 1.0F) {
                                        item.alpha = alpha;
                                    } else {
                                        item.alpha = 1.0F;
                                    }
                                } else {
                                    float alpha = item.alpha;
                                    if (alpha > 0.0F) {
                                        item.alpha = alpha - 0.03F;
                                    } else {
                                        item.alpha = 0.0F;
                                    }
                                }
                                if (item.alpha <= 1e-05F) {
                                    continue;
                                }
                                Plane plane = item.plane;
                                if (item.isHit) {
                                    GLES20.glUniform1i(renderer.hitUniform, 1);
                                } else {
                                    GLES20.glUniform1i(renderer.hitUniform, -1);
                                }
                                if (item.isAppearing) {
                                    GLES20.glUniform1i(renderer.newPlaneUniform, 1);
                                } else {
                                    GLES20.glUniform1i(renderer.newPlaneUniform, 0);
                                }
                                plane.getCenterPose().toMatrix(modelMatrix, 0);
                                // The polygon holds x,z pairs in the plane's local frame, so limit
                                // / 2 is the vertex count. Rewinding first lets the read loop
                                // start at the first pair.
                                FloatBuffer polygon = plane.getPolygon();
                                ((Buffer) polygon).rewind();
                                int vertexCount = polygon.limit() / 2;
                                renderer.ensureVertexCapacity(vertexCount * 2);
                                renderer.ensureIndexCapacity(vertexCount * 3);
                                float extentX = plane.getExtentX();
                                float extentZ = plane.getExtentZ();
                                // Each extent is reduced by 1 m as a fraction of itself and
                                // floored at 0. For extents 3 and 2, shrinkX = 0.667 and shrinkZ =
                                // 0.5, so scale = √(0.444 + 0.25) ≈ 0.833. A plane under 1 m on
                                // both axes gets scale 0 and its inner ring collapses to the
                                // centre.
                                float shrinkX = Math.max((extentX - 1.0F) / extentX, 0.0F);
                                float shrinkZ = Math.max((extentZ - 1.0F) / extentZ, 0.0F);
                                float scale = (float) Math.sqrt(shrinkZ * shrinkZ + shrinkX * shrinkX);
                                while (polygon.hasRemaining()) {
                                    float px = polygon.get();
                                    float pz = polygon.get();
                                    float progress = renderer.focusProgress;
                                    // Every vertex is written twice: the original point with third
                                    // component 0, and a copy scaled by scale with third component
                                    // 1. Both are multiplied by (1 − focusProgress), so at full
                                    // focus the whole plane collapses to its centre.
                                    float shrunkX = px - px * progress;
                                    renderer.vertexBuffer.put(shrunkX);
                                    float shrunkZ = pz - progress * pz;
                                    renderer.vertexBuffer.put(shrunkZ);
                                    renderer.vertexBuffer.put(0.0F);
                                    renderer.vertexBuffer.put(shrunkX * scale);
                                    renderer.vertexBuffer.put(shrunkZ * scale);
                                    renderer.vertexBuffer.put(1.0F);
                                }
                                renderer.fillIndices(vertexCount);
                                GLES20.glUniform1f(renderer.alphaUniform, item.alpha);
                                float[] normal = new float[3];
                                // The normal is the plane pose's local Y axis in world space,
                                // which is the normal of a plane pose.
                                plane.getCenterPose().getTransformedAxis(1, 1.0F, normal, 0);
                                renderer.drawPlane(rendererView, cameraPerspective, normal, item.hitOffset);
                            }
                        }
                        // The focused plane is drawn as a fixed four-corner quad at its last hit
                        // pose, with hit on, alpha 1 and the focus uniform set to the current
                        // progress.
                        if (renderer.focusedItem != null) {
                            GLES20.glUniform1f(renderer.focusUniform, renderer.focusProgress);
                            PlaneItem focused = renderer.focusedItem;
                            Pose focusPose = focused.hitPose;
                            if (focusPose != null) {
                                Plane plane = focused.plane;
                                focusPose.toMatrix(modelMatrix, 0);
                                renderer.ensureVertexCapacity(8);
                                renderer.ensureIndexCapacity(12);
                                float extentX = plane.getExtentX();
                                float extentZ = plane.getExtentZ();
                                float shrinkX = Math.max((extentX - 1.0F) / extentX, 0.0F);
                                float shrinkZ = Math.max((extentZ - 1.0F) / extentZ, 0.0F);
                                float scale = (float) Math.sqrt(shrinkZ * shrinkZ + shrinkX * shrinkX);
                                for (int corner = 0; corner < 4; corner++) {
                                    int offset = corner * 2;
                                    float[] quad = PlaneRenderer.focusQuad;
                                    float qx = quad[offset];
                                    float qz = quad[offset + 1];
                                    // Each corner is pushed outward along its own direction by 3 ×
                                    // progress. For example, the corner (0.5, 0.5) has length
                                    // 0.707, and at progress 1 it moves by (2.12, 2.12). The inner
                                    // copy gets the same push, added after scaling.
                                    float length = (float) Math.sqrt(qz * qz + qx * qx);
                                    float progress = renderer.focusProgress;
                                    float dx = qx / length * progress * 3.0F;
                                    float dz = qz / length * progress * 3.0F;
                                    renderer.vertexBuffer.put(qx + dx);
                                    renderer.vertexBuffer.put(qz + dz);
                                    renderer.vertexBuffer.put(0.0F);
                                    renderer.vertexBuffer.put(qx * scale + dx);
                                    renderer.vertexBuffer.put(qz * scale + dz);
                                    renderer.vertexBuffer.put(1.0F);
                                }
                                renderer.fillIndices(4);
                                GLES20.glUniform1i(renderer.hitUniform, 1);
                                GLES20.glUniform1i(renderer.newPlaneUniform, 0);
                                GLES20.glUniform1f(renderer.alphaUniform, 1.0F);
                                float[] normal = new float[3];
                                renderer.focusedItem.plane.getCenterPose().getTransformedAxis(1, 1.0F, normal, 0);
                                renderer.drawPlane(rendererView, cameraPerspective, normal, renderer.focusedItem.hitOffset);
                            }
                        }
                        // GL state changed for the highlight pass (attribute array, texture,
                        // blending, depth writes) is restored before the rest of the frame
                        // renders.
                        GLES20.glDisableVertexAttribArray(renderer.positionAttribute);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                        GLES20.glDisable(GLES20.GL_BLEND);
                        GLES20.glDepthMask(true);
                        // The creation progress rises by 0.025 per frame while an object is
                        // unfinished (40 frames to 1) and falls by 0.1 afterwards (10 frames to
                        // 0), clamped to 0..1.
                        if (isCreating) {
                            renderer.creationProgress = AppUtils.clamp(renderer.creationProgress + 0.025F, 0.0F, 1.0F);
                        } else {
                            renderer.creationProgress = AppUtils.clamp(renderer.creationProgress - 0.1F, 0.0F, 1.0F);
                        }
                        GLES20.glUniform1f(renderer.progressUniform, renderer.creationProgress);
                    }
                    else {
                        // Outline mode draws just the plane under the aim. Each qualifying hit
                        // plane replaces hitItem, so when several qualify the last one in
                        // getAllTrackables order is drawn.
                        PlaneOutlineRenderer outline = outlineRenderer;
                        outline.hitItem = null;
                        for (Plane plane : allPlanes) {
                            if (plane.getTrackingState() == TrackingState.TRACKING && plane.getSubsumedBy() == null) {
                                Pose centerPose = plane.getCenterPose();
                                float distance = PlaneUtils.facingDistance(centerPose, cameraPose);
                                // Without a hit pose no plane qualifies, so hitItem stays null and
                                // only the GL setup and teardown run.
                                if (distance < 0.0F || hit == null || hit.getPose() == null) {
                                    continue;
                                }
                                Pose hitPose = hit.getPose();
                                Plane hitPlane = hit.plane;
                                if (!(hitPlane != null && hitPlane.equals(plane) && plane.isPoseInPolygon(hitPose))) {
                                    continue;
                                }
                                outline.hitDistance = PoseUtils.calculateDistanceBetweenPoses(hitPose, cameraPose);
                                outline.hitItem = new PlaneItem(distance, plane, true, hitPose);
                            }
                        }
                        cameraPose.inverse().toMatrix(outline.viewMatrix, 0);
                        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
                        GLES20.glColorMask(false, false, false, true);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        GLES20.glColorMask(true, true, true, true);
                        GLES20.glDepthMask(false);
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFuncSeparate(GLES20.GL_DST_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        GLES20.glUseProgram(outline.program);
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outline.textures[0]);
                        GLES20.glUniform1i(outline.textureUniform, 0);
                        GLES20.glUniform1f(outline.distanceUniform, outline.hitDistance);
                        GLES20.glEnableVertexAttribArray(outline.positionAttribute);
                        PlaneItem hitItem = outline.hitItem;
                        Plane hitPlane;
                        if (hitItem != null) {
                            hitPlane = hitItem.plane;
                        } else {
                            hitPlane = null;
                        }
                        float[] modelMatrix = outline.modelMatrix;
                        if (hitItem != null) {
                            Plane plane = hitItem.plane;
                            float[] matrix = new float[16];
                            Pose centerPose = plane.getCenterPose();
                            if (centerPose != null) {
                                centerPose.toMatrix(matrix, 0);
                            }
                            System.arraycopy(matrix, 0, modelMatrix, 0, 16);
                            FloatBuffer polygon = plane.getPolygon();
                            ((Buffer) polygon).rewind();
                            int vertexCount = polygon.limit() / 2;
                            int indexCount = vertexCount * 3;
                            int capacity = outline.vertexBuffer.capacity();
                            int floatCount = vertexCount * 2 * 3;
                            // Buffers grow by doubling from their current capacity until the float
                            // count fits. For example, a capacity of 64 with 150 floats needed
                            // becomes 256. The limit is then set to the exact count, so the draw
                            // uses only this frame's data.
                            if (capacity < floatCount) {
                                int newCapacity;
                                for (newCapacity = outline.vertexBuffer.capacity(); newCapacity < floatCount; newCapacity *= 2) {}
                                outline.vertexBuffer = ByteBuffer.allocateDirect(newCapacity * 4).order(ByteOrder.nativeOrder())
                                        .asFloatBuffer();
                            }
                            ((Buffer) outline.vertexBuffer).rewind();
                            ((Buffer) outline.vertexBuffer).limit(floatCount);
                            if (outline.indexBuffer.capacity() < indexCount) {
                                int newCapacity;
                                for (newCapacity = outline.indexBuffer.capacity(); newCapacity < indexCount; newCapacity *= 2) {}
                                outline.indexBuffer = ByteBuffer.allocateDirect(newCapacity * 2).order(ByteOrder.nativeOrder())
                                        .asShortBuffer();
                            }
                            ((Buffer) outline.indexBuffer).rewind();
                            ((Buffer) outline.indexBuffer).limit(indexCount);
                            float extentX = plane.getExtentX();
                            float extentZ = plane.getExtentZ();
                            // The outline ring is 0.5 m wide per axis, scaled on x and z
                            // separately. An extent of 2 gives (2 − 0.5) / 2 = 0.75, and below 0.5
                            // m the inner ring collapses to the centre.
                            float shrinkX = Math.max((extentX - 0.5F) / extentX, 0.0F);
                            float shrinkZ = Math.max((extentZ - 0.5F) / extentZ, 0.0F);
                            while (polygon.hasRemaining()) {
                                float px = polygon.get();
                                float pz = polygon.get();
                                outline.vertexBuffer.put(px);
                                outline.vertexBuffer.put(pz);
                                outline.vertexBuffer.put(0.0F);
                                outline.vertexBuffer.put(px * shrinkX);
                                outline.vertexBuffer.put(pz * shrinkZ);
                                outline.vertexBuffer.put(1.0F);
                            }
                            // triangle strip around the outline ring, then across the inner polygon
                            ShortBuffer indices = outline.indexBuffer;
                            // One triangle strip covers the ring and then the interior. It starts
                            // at the last outer vertex, alternates outer and inner vertices around
                            // the polygon, jumps to inner vertex 1, then zig-zags between inner
                            // vertices from both ends. For 5 vertices: 8, 0..9, 1, 7, 3, 5, which
                            // is 15 indices, exactly vertexCount × 3, so the strip fills the
                            // buffer limit.
                            int last = vertexCount - 1;
                            indices.put((short) (last * 2));
                            for (int i = 0; i < vertexCount; i++) {
                                int outer = i * 2;
                                outline.indexBuffer.put((short) outer);
                                outline.indexBuffer.put((short) (outer + 1));
                            }
                            outline.indexBuffer.put((short) 1);
                            int half = vertexCount / 2;
                            for (int i = 1; i < half; i++) {
                                outline.indexBuffer.put((short) ((last - i) * 2 + 1));
                                outline.indexBuffer.put((short) (i * 2 + 1));
                            }
                            // With an odd vertex count the middle inner vertex is appended, so the
                            // count still totals 3 × vertexCount. For 4 vertices: 6, 0..7, 1, 5,
                            // 3, which is 12 indices.
                            if (vertexCount % 2 != 0) {
                                outline.indexBuffer.put((short) (half * 2 + 1));
                            }
                        }
                        float[] normal = new float[3];
                        if (hitPlane != null) {
                            Pose centerPose = hitPlane.getCenterPose();
                            if (centerPose != null) {
                                centerPose.getTransformedAxis(1, 1.0F, normal, 0);
                            }
                        }
                        PlaneItem drawnItem = outline.hitItem;
                        if (drawnItem != null) {
                            // A new PlaneItem built from a hit pose may or may not carry an
                            // offset. When hitOffset is null no draw call is made this frame.
                            float[] offset = drawnItem.hitOffset;
                            if (offset != null) {
                                Matrix.multiplyMM(outline.modelViewMatrix, 0, outline.viewMatrix, 0, outline.modelMatrix, 0);
                                Matrix.multiplyMM(outline.mvpMatrix, 0, cameraPerspective, 0, outline.modelViewMatrix, 0);
                                ((Buffer) outline.vertexBuffer).rewind();
                                // Each vertex is three floats (x, z, ring flag), hence the 12-byte
                                // stride.
                                GLES20.glVertexAttribPointer(outline.positionAttribute, 3, GLES20.GL_FLOAT, false, 12, outline.vertexBuffer);
                                GLES20.glUniformMatrix4fv(outline.modelUniform, 1, false, modelMatrix, 0);
                                GLES20.glUniform3f(outline.normalUniform, normal[0], normal[1], normal[2]);
                                // Only the x and z components of the offset are passed, because
                                // the outline lives in the plane's local x-z plane.
                                GLES20.glUniform2f(outline.offsetUniform, offset[0], offset[2]);
                                GLES20.glUniformMatrix4fv(outline.mvpUniform, 1, false, outline.mvpMatrix, 0);
                                ((Buffer) outline.indexBuffer).rewind();
                                GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, outline.indexBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, outline.indexBuffer);
                            }
                        }
                        GLES20.glDisableVertexAttribArray(outline.positionAttribute);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                        GLES20.glDisable(GLES20.GL_BLEND);
                        GLES20.glDepthMask(true);
                    }
                }

                // while an object is being placed on its plane the point cloud stays visible
                boolean isPlacing = false;
                // Placement counts for planar objects that are placed on a plane and unfinished,
                // and for volumes and walls whose base is not yet completed.
                RulerObject currentTracker = rulerObjects.current();
                if (currentTracker != null) {
                    if (currentTracker.isPlanar()) {
                        isPlacing = currentTracker.stage != RulerObject.Stage.END && currentTracker.isPlaced && currentTracker.plane != null;
                    } else if (currentTracker.isVolume() || currentTracker.isWall()) {
                        VolumeObject volumeObject = (VolumeObject) currentTracker;
                        isPlacing = !volumeObject.baseCompleted && currentTracker.stage != RulerObject.Stage.END
                                && currentTracker.isPlaced && volumeObject.base.plane != null;
                    }
                }
                // When nothing is being placed, the point cloud is hidden if no ARCore hit at the
                // aim lands inside a plane polygon. It was made visible at the start of this
                // frame, so it stays shown only while the aim is on a plane.
                if (!isPlacing && overlayReady) {
                    ArrayList<HitResult> point_hits = new ArrayList<>();
                    Vector2 aim = RulerObject.aimPoint;
                    for (HitResult hr : currentFrame.hitTest(aim.x, aim.y)) {
                        // Check if any plane was hit, and if it was hit inside the plane polygon.
                        Trackable trackable = hr.getTrackable();
                        if ((trackable instanceof Plane &&
                                ((Plane) trackable).isPoseInPolygon(hr.getHitPose()))) {
                            point_hits.add(hr);
                        }
                    }

                    if (point_hits.size() == 0) {
                        pointCloudRenderer.visible = false;
                    }

                }
            }

            // Before any plane is selected, the aim shows only whether a plane is under it.
            if (selectionState == ARBaseActivity.SelectionState.NOT_SELECTED) {
                if(hitResult.isHit()){
                    setAimResult(AimResult.PLANE_SELECTION_AIM_HIT);
                }
                else{
                    setAimResult(AimResult.PLANE_SELECTION_AIM_NOT_TO_HIT);
                }
            }

            else{
                // With a plane selected, the value computed in onSensorsReady is re-pushed and the
                // capture counter is reset for the next capture.
                captureFrames = 0;
                setAimResult(aimResult);
            }

        }
        else if(mode == ScanMode.CAPTURE_IMAGE){
            // The capture waits two frames before copying the surface. The first call moves
            // captureFrames from 0 to 1 and returns, the second from 1 to 2, and the third calls
            // takePicture, which switches to PAUSED.
            try {
                CaptureState.isCapturing = true;
                setAimResult(aimResult);
                if (captureFrames<2) {
                    captureFrames++;
                    return;
                }
                takePicture();
            }
            catch (Exception e){
                // Any failure during capture shows an error toast and returns to ORDINARY, so the
                // loop does not retry forever.
                e.printStackTrace();
                Toasts.show(this, getString(R.string.error));
                mode = ScanMode.ORDINARY;
            }
        }
        else if(mode == ScanMode.RENDER_PLAN){
            try {
                setAimResult(aimResult);
                // The plan render runs once on the UI thread. Switching to PAUSED right after
                // keeps later frames from posting it again.
                runOnUiThread(new PlanRenderAction(this, 0));
                mode = ScanMode.PAUSED;
            }
            catch (Exception e){
                e.printStackTrace();
                Toasts.show(this, getString(R.string.error));
                mode = ScanMode.ORDINARY;
            }
        }
        else if(mode == ScanMode.PAUSED){
            setAimResult(AimResult.NULL);
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RulerObject.Type edge = RulerObject.Type.EDGE;
        RulerObject.Type savedType;
        // Saved indices map to types, with 6 unassigned and any unknown index giving null. The
        // lookup's default is EDGE's own index.
        switch (AppSettings.prefs.getInt("ARuler type", MeasureTypes.toIndex(edge))) {
            case 0:
                savedType = RulerObject.Type.DOT;
                break;
            case 1:
                savedType = RulerObject.Type.ANGLE;
                break;
            case 2:
                savedType = edge;
                break;
            case 3:
                savedType = RulerObject.Type.POLYGON;
                break;
            case 4:
                savedType = RulerObject.Type.VOLUME;
                break;
            case 5:
                savedType = RulerObject.Type.AUTOPOLYGON;
                break;
            case 7:
                savedType = RulerObject.Type.SQUARE;
                break;
            case 8:
                savedType = RulerObject.Type.CIRCLE;
                break;
            case 9:
                savedType = RulerObject.Type.AUTOVOLUME;
                break;
            case 10:
                savedType = RulerObject.Type.CUBE;
                break;
            case 11:
                savedType = RulerObject.Type.CYLINDER;
                break;
            case 12:
                savedType = RulerObject.Type.HEIGHT;
                break;
            case 13:
                savedType = RulerObject.Type.PLAN;
                break;
            case 14:
                savedType = RulerObject.Type.POLYLINE;
                break;
            case 15:
                savedType = RulerObject.Type.AUTOPOLYLINE;
                break;
            case 16:
                savedType = RulerObject.Type.WALL;
                break;
            case 17:
                savedType = RulerObject.Type.AUTOWALL;
                break;
            default:
                savedType = null;
                break;
        }
        measureType = savedType;

        // Any result other than EDGE, including the null from an unknown index, is replaced by
        // EDGE and written back to settings.
        if(measureType != edge) {
            measureType = edge;
            AppSettings.saveMeasureType(measureType);
        }

        analyticsLogger.logTypeSelected(measureType);

        PlanContour.referenceContour = null;

        handler = new Handler();

        // The plan view controller must exist before the first frame, because setAimResult and
        // updatePlanContours use it on every frame.
        planViewController = new PlanViewController((PlanView) findViewById(R.id.plan_view));
        this.gestureDetector = new GestureDetector(this, gestureListener);
        // Touches on the AR surface go to touchListener, which in turn feeds gestureDetector, so
        // taps and drags share one entry point.
        this.surfaceView.setOnTouchListener(touchListener);


        mode = ScanMode.ORDINARY;

        startCount = 0;

        // When the running package name differs from the expected one, a message is posted to the
        // UI thread and the activity finishes.
        if (!getPackageName().contentEquals("com.alreno.aruler")){
            Toast toast = Toasts.toast;
            runOnUiThread(new WrongPackageMessage(this));
            this.finish();
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The type is saved on destroy so the next onCreate can read it back.
        AppSettings.saveMeasureType(measureType);
    }


    @Override
    public void onPause() {
        super.onPause();

        // An unfinished last object is marked END and removed when the activity pauses. Finished
        // measurements stay in the list.
        synchronized (lock) {
            if (rulerObjects.size() > 0) {
                final RulerObject obj = rulerObjects.get(rulerObjects.size() - 1);
                if (RulerObject.Stage.END != obj.stage) {
                    obj.stage = RulerObject.Stage.END;
                    rulerObjects.remove(rulerObjects.size() - 1);
                }
            }
        }
    }

    /**
     * Handles a confirming tap. While sensing, it fixes the first tracked shape that contains the
     * aim point (quad first, then circle, then prism). Otherwise it creates a measurement or
     * advances the current one's stage.
     */
    public final void fixObjectIfTapInside() {
        if(isSensing){
            synchronized (trackingLock) {
                if(quadTracker == null && circleTracker == null && !isTrackingActive()) {
                    Log.e("||||CVPCTrackingActivity", "fixCVobjIfTapInside :: all null");
                } else {
                    QuadTrackedObject quad = quadTracker;
                    if (quad != null) {
                        Vector2 aim = RulerObject.aimPoint;
                        // Containment uses the aim point, not the tap position, so the shape under
                        // the crosshair is the one fixed.
                        if (quad.containsPoint(aim.x, aim.y)) {
                            if (quad.isFixed) {
                                Log.e("||||CVPCTrackingActivity", "fixCVobjIfTapInside :: quad already fixed");
                                return;
                            }
                            // A fixed shape is marked, the detection listener is told on its
                            // activity's UI thread, and a follow-up action is posted to the
                            // session thread. A second tap on an already fixed shape only logs.
                            quad.isFixed = true;
                            DepthSensingActivity.DetectionListener passListener = quad.detectionListener;
                            if (passListener != null) {
                                final CVPCTrackingActivity.TrackingType type = quad.detector.getTrackingType();
                                ActivityDetectionListener activityListener = (ActivityDetectionListener) passListener;
                                activityListener.activity.runOnUiThread(new DetectionCallback(3, activityListener, type));
                            }
                            postToSessionThread(new QuadFixedAction(this, 2));
                            return;
                        }
                    }
                    CircleTrackedObject circle = circleTracker;
                    if (circle != null) {
                        Vector2 aim = RulerObject.aimPoint;
                        // The circle's 3D contour is projected to screen nodes so the aim can be
                        // tested against it as a polygon.
                        List<Point3D> points = Arrays.asList(circle.circleShape.contourPoints);
                        ArrayList<ScreenNode> screenNodes = new ArrayList<>();
                        for (int i = 0; i < points.size(); i++) {
                            screenNodes.add(RulerObject.projectVector(points.get(i)));
                        }
                        if (RulerObject.isInsidePolygon(screenNodes, aim.x, aim.y)) {
                            if (circle.isFixed) {
                                Log.e("||||CVPCTrackingActivity", "fixCVobjIfTapInside :: circle already fixed");
                                return;
                            }
                            circle.isFixed = true;
                            DepthSensingActivity.DetectionListener passListener = circle.detectionListener;
                            if (passListener != null) {
                                final CVPCTrackingActivity.TrackingType type = circle.detector.getTrackingType();
                                ActivityDetectionListener activityListener = (ActivityDetectionListener) passListener;
                                activityListener.activity.runOnUiThread(new DetectionCallback(3, activityListener, type));
                            }
                            postToSessionThread(new CircleFixedAction(this, 2));
                            return;
                        }
                    }
                    if (isTrackingActive()) {
                        PrismTrackedObject prism = trackingSession;
                        if (prism != null && prism.contains(RulerObject.aimPoint)) {
                            if (!prism.isFixed) {
                                prism.isFixed = true;
                                DepthSensingActivity.DetectionListener passListener = prism.detectionListener;
                                if (passListener != null) {
                                    final CVPCTrackingActivity.TrackingType type = CVPCTrackingActivity.TrackingType.PRISM;
                                    ActivityDetectionListener activityListener = (ActivityDetectionListener) passListener;
                                    activityListener.activity.runOnUiThread(new DetectionCallback(3, activityListener, type));
                                }
                                postToSessionThread(new ActivityTask(this, 9));
                            }
                        }
                    }
                }
            }
            return;
        }

        // Outside sensing, taps do nothing in video mode.
        if (videoMode)
            return;

        synchronized (lock) {
            RulerObject currentRulerObject = rulerObjects.current();

            // A new object is created only when there is no current object or the current one is
            // finished, and only when the aim hits a plane. It starts in the OFF stage that the
            // code below advances.
            if (currentRulerObject == null || currentRulerObject.stage == RulerObject.Stage.END){
                if (!hitResult.isHit()) {
                    return;
                }

                final int color = AppData.measureColor;

                switch (measureType){
                    case DOT:
                        currentRulerObject = new DotObject(this, color);
                        break;
                    case EDGE:
                        currentRulerObject = new EdgeObject(this, color);
                        break;
                    case SQUARE:
                        currentRulerObject = new SquareObject(this, color);
                        break;
                    case CIRCLE:
                        currentRulerObject = new CircleObject(this, color);
                        break;
                    case ANGLE:
                        currentRulerObject = new AngleObject(this, color);
                        break;
                    case POLYGON:
                    // POLYGON and POLYLINE share one class. A polyline is an open path with area
                    // and closing disabled. The three callbacks report node additions, removals
                    // and closing back to the activity.
                    case POLYLINE: {
                        PolygonObject polygonObject = new PolygonObject(this, color);
                        currentRulerObject = polygonObject;
                        currentRulerObject.type = measureType;
                        if (measureType == RulerObject.Type.POLYLINE) {
                            polygonObject.isOpen = true;
                            polygonObject.areaEnabled = false;
                            polygonObject.closingEnabled = false;
                        }
                        polygonObject.addListener = new PolygonNodeCallback(this, 0);
                        polygonObject.removeListener = new PolygonEdgeCallback(this, 0);
                        polygonObject.closeListener = new PolygonNodeCallback(this, 1);
                        break;
                    }
                    case AUTOPOLYGON:
                    case AUTOPOLYLINE: {
                        AutoPolygonObject autoPolygonObject = new AutoPolygonObject(this, color);
                        currentRulerObject = autoPolygonObject;
                        currentRulerObject.type = measureType;
                        if (measureType == RulerObject.Type.AUTOPOLYLINE) {
                            autoPolygonObject.isOpen = true;
                            autoPolygonObject.areaEnabled = false;
                            autoPolygonObject.closingEnabled = false;
                        }
                        break;
                    }
                    case VOLUME:
                    // A wall is a volume whose base is an open path. Both variants get the base
                    // listeners, and the wall's base is configured before they are attached.
                    case WALL: {
                        VolumeObject volumeObject = new VolumeObject(this, color);
                        volumeObject.type = measureType;
                        if (measureType == RulerObject.Type.WALL) {
                            volumeObject.wallMode = true;
                            PolygonObject base = volumeObject.base;
                            base.isOpen = true;
                            base.areaEnabled = false;
                            base.closingEnabled = false;
                        }
                        PolygonObject base = volumeObject.base;
                        base.addListener = new PolygonEdgeCallback(this, 1);
                        base.removeListener = new PolygonNodeCallback(this, 2);
                        base.closeListener = new PolygonEdgeCallback(this, 2);
                        currentRulerObject = volumeObject;
                        break;
                    }
                    case AUTOVOLUME:
                    // The auto variants mirror the manual ones but receive no node listeners.
                    case AUTOWALL: {
                        AutoVolumeObject autoVolumeObject = new AutoVolumeObject(this, color);
                        currentRulerObject = autoVolumeObject;
                        currentRulerObject.type = measureType;
                        if (measureType == RulerObject.Type.AUTOWALL) {
                            autoVolumeObject.wallMode = true;
                            PolygonObject base = autoVolumeObject.base;
                            base.isOpen = true;
                            base.areaEnabled = false;
                            base.closingEnabled = false;
                        }
                        break;
                    }
                    case CUBE:
                        currentRulerObject = new CubeObject(this, color);
                        break;
                    case CYLINDER:
                        currentRulerObject = new CylinderObject(this, color);
                        break;
                    case HEIGHT:
                        currentRulerObject = new HeightObject(this, color);
                        break;
                    case PLAN:
                        currentRulerObject = new PlanObject(this, color);
                        break;

                    default:
                        currentRulerObject = null;
                        break;
                }
                rulerObjects.add(currentRulerObject);
            }

            // A tap moves OFF to START, which updateRulerObjects turns into the first anchor on
            // the next frame. In PROCESS a tap with a plane hit requests a node through
            // CREATE_NODE. Taps in other stages change nothing.
            RulerObject.Stage stage = currentRulerObject.stage;
            if (stage == RulerObject.Stage.OFF) {
                analyticsLogger.logMeasureStart(currentRulerObject.type);
                currentRulerObject.stage = RulerObject.Stage.START;
                if(measureEndListener != null){((MeasureUiListener) measureEndListener).onStep();}
            } else if (stage == RulerObject.Stage.PROCESS) {
                if (!hitResult.isHit()) {
                    return;
                }
                if (measureEndListener != null) {
                    ((MeasureUiListener) measureEndListener).onStep();
                }
                currentRulerObject.stage = RulerObject.Stage.CREATE_NODE;
            }
        }
    }

    /**
     * True while the current object is placing its height node: a HEIGHT object, or a volume or
     * wall with a completed base, in CREATE_NODE. resolveAimResult then reports EXTRUDE.
     */
    public boolean creatingNode;

    /**
     * Hook called when a POLYGON or AUTOPOLYGON adds a node without finishing.
     */
    public void onNodeEnd(){}

    public void onObjectFixed() {}

    /**
     * Advances the current object's stage machine by one frame using this frame's hit pose and
     * then refreshes every object's screen state. Called from onSensorsReady after the hit result
     * and plane selection are updated.
     */
    public final void updateRulerObjects() {
        RulerObject current = rulerObjects.current();
        boolean isCreatingNode;
        // For types that are neither volume nor wall, only HEIGHT in CREATE_NODE counts. For
        // volume and wall types, CREATE_NODE counts only once the base is completed.
        if (current == null) {
            isCreatingNode = false;
        } else if (!RulerObject.isVolumeType(current.type) && !RulerObject.isWallType(current.type)
                ? current.stage == RulerObject.Stage.CREATE_NODE && current.type == RulerObject.Type.HEIGHT
                : current.stage == RulerObject.Stage.CREATE_NODE && ((VolumeObject) current).baseCompleted) {
            isCreatingNode = true;
        } else {
            isCreatingNode = false;
        }
        creatingNode = isCreatingNode;

        RulerObject currentRulerObject = rulerObjects.current();
        if (currentRulerObject != null) {


            // Stage work needs a plane hit this frame. Without one the object holds its state
            // until the aim returns to a plane.
            if((currentRulerObject.stage != RulerObject.Stage.END && hitResult.isHit())){
                final Pose hitPose = hitResult.getPose();
                switch (currentRulerObject.stage) {
                    // START anchors the object on the selected plane, which getAnchorPlane may
                    // replace with an equal plane from the session. A DOT is complete right there.
                    // Every other type moves to PROCESS with a short vibration.
                    case START:
                        if (++startCount == 1) logEvent("was_start_min_1_elem_loc");
                        currentRulerObject.start(getAnchorPlane(), hitPose, arSession);
                        if (measureType == RulerObject.Type.DOT) {
                            currentRulerObject.stage = RulerObject.Stage.END;
                            // end of measurement:
                            finishMeasurement(currentRulerObject);
                            break;
                        }
                        currentRulerObject.stage = RulerObject.Stage.PROCESS;
                        Vibrations.vibrateShort(this, 1);
                        break;
                    case PROCESS: {
                        // A plan follows the hit pose. Once it has more than 3 vertices and its
                        // first vertex appears visible within 20 of the origin of
                        // projectToScreen's coordinates scaled by half the surface size, the plan
                        // closes at that vertex and finishes.
                        if((measureType == RulerObject.Type.PLAN)) {
                            PlanObject plan = (PlanObject) currentRulerObject;
                            float[] mvpMatrix = currentRulerObject.mvpMatrix;
                            plan.update(hitPose);

                            List<Point3D> vertices = plan.vertices;
                            if (vertices.size() > 3) {
                                ScreenNode pos2d = GeometryHelpers.projectToScreen(mvpMatrix, vertices.get(0));
                                // The projected value is scaled by half the surface width and
                                // height before its length is measured, so the 20 threshold is in
                                // those scaled units rather than projectToScreen's own.
                                pos2d.position.x = surfaceWidth * 0.5F * pos2d.position.x;
                                pos2d.position.y = surfaceHeight * 0.5F * pos2d.position.y;
                                if(pos2d.position.length() < 20 && pos2d.isVisible) {
                                    plan.closeAt(plan.toWorldPoint(vertices.get(0)));
                                    plan.stage = RulerObject.Stage.END;
                                    plan.finish();
                                    // end of measurement:
                                    finishMeasurement(plan);
                                }
                            }
                            break;
                        }
                        RulerObject.Type type = measureType;
                        boolean isAuto = type == RulerObject.Type.AUTOPOLYGON || measureType == RulerObject.Type.AUTOPOLYLINE;
                        boolean isSpline = measureType == RulerObject.Type.POLYGON || measureType == RulerObject.Type.POLYLINE;

                        if(isAuto) {
                            AutoPolygonObject polygonalObj = (AutoPolygonObject) currentRulerObject;
                            float[] mvpMatrix = currentRulerObject.mvpMatrix;
                            polygonalObj.update(hitPose);

                            // Open auto paths never close automatically. They end only through a
                            // tap in CREATE_NODE.
                            if(polygonalObj.isOpen) break;

                            // An auto polygon that reports itself completed after update ends
                            // without the vertex-proximity check.
                            if(polygonalObj.isCompleted) {
                                // end of measurement:
                                polygonalObj.stage = RulerObject.Stage.END;
                                polygonalObj.finish();
                                finishMeasurement(polygonalObj);
                            }
                            else {
                                List<Point3D> vertices = polygonalObj.vertices;

                                // Auto polygons need more than 10 vertices before they may close
                                // by aiming at the first vertex. The other types reaching this
                                // line need more than 3.
                                int polygonPrecision = polygonalObj.type == RulerObject.Type.AUTOVOLUME || polygonalObj.type == RulerObject.Type.AUTOPOLYGON ? 10 : 3;

                                if(vertices.size()>polygonPrecision) {
                                    ScreenNode pos2d = GeometryHelpers.projectToScreen(mvpMatrix, vertices.get(0));
                                    pos2d.position.x = surfaceWidth * 0.5F * pos2d.position.x;
                                    pos2d.position.y = surfaceHeight * 0.5F * pos2d.position.y;
                                    if (pos2d.position.length() < 30 && pos2d.isVisible) {
                                        polygonalObj.closeAt(polygonalObj.toWorldPoint(vertices.get(0)));

                                        polygonalObj.stage = RulerObject.Stage.END;
                                        polygonalObj.finish();
                                        // end of measurement:
                                        finishMeasurement(polygonalObj);
                                    }
                                }
                            }
                        }
                        else if (isSpline){
                            PolygonObject polygonalObj = (PolygonObject) currentRulerObject;
                            float[] mvpMatrix = currentRulerObject.mvpMatrix;
                            polygonalObj.update(hitPose);

                            // Polylines never auto-close. A closed polygon with more than 3
                            // vertices closes when its first vertex comes within nodeSnapDistance,
                            // a tunable threshold rather than the fixed 30 used for the auto and
                            // volume types.
                            if(polygonalObj.isOpen) break;


                            List<Point3D> vertices = polygonalObj.vertices;

                            int polygonPrecision = polygonalObj.type == RulerObject.Type.AUTOVOLUME || polygonalObj.type == RulerObject.Type.AUTOPOLYGON ? 10 : 3;


                            if(vertices.size()>polygonPrecision) {
                                ScreenNode pos2d = GeometryHelpers.projectToScreen(mvpMatrix, vertices.get(0));
                                pos2d.position.x = surfaceWidth * 0.5F * pos2d.position.x;
                                pos2d.position.y = surfaceHeight * 0.5F * pos2d.position.y;
                                if (pos2d.position.length() < RulerObject.nodeSnapDistance && pos2d.isVisible) {
                                    polygonalObj.closeAt(polygonalObj.toWorldPoint(vertices.get(0)));

                                    polygonalObj.stage = RulerObject.Stage.END;
                                    polygonalObj.finish();
                                    // end of measurement:
                                    finishMeasurement(polygonalObj);
                                }
                            }
                        }
                        else if (currentRulerObject.isVolume() || currentRulerObject.isWall()){
                            VolumeObject volumeObject = (VolumeObject) currentRulerObject;
                            float[] mvpMatrix = currentRulerObject.mvpMatrix;

                            // Once the base is complete, frames only update the volume's height.
                            // Before that, the base follows the hit like a polygon and can close
                            // when its first vertex is aimed at, provided canClose allows it.
                            if (volumeObject.baseCompleted){
                                volumeObject.updateHeight();
                            }
                            else {
                                volumeObject.update(hitPose);

                                // Walls keep an open base, so base closing is skipped for them.
                                if (volumeObject.wallMode) break;


                                List<Point3D> vertices = volumeObject.base.vertices;

                                int polygonPrecision = volumeObject.type == RulerObject.Type.AUTOVOLUME || volumeObject.type == RulerObject.Type.AUTOPOLYGON ? 10 : 3;

                                if (vertices.size() > polygonPrecision && volumeObject.canClose()) {
                                    ScreenNode pos2d = GeometryHelpers.projectToScreen(mvpMatrix, vertices.get(0));
                                    pos2d.position.x = surfaceView.getWidth() * 0.5F * pos2d.position.x;
                                    pos2d.position.y = surfaceView.getHeight() * 0.5F * pos2d.position.y;
                                    if (pos2d.position.length() < 30 && pos2d.isVisible) {
                                        // Closing by aim passes false to completeBase, while the
                                        // tap path in CREATE_NODE passes true. Both end in
                                        // PROCESS, now adjusting height.
                                        volumeObject.completeBase(false);
                                        Vibrations.vibrateShort(this, 1);
                                    }
                                }
                            }
                        } else if (measureType == RulerObject.Type.HEIGHT){
                            currentRulerObject.updateHeight();

                        } else {currentRulerObject.update(hitPose);}
                        break;
                    }

                    case CREATE_NODE: {
                        // While extruding, the node is added without a hit pose and the object
                        // works it out from its own state. Auto types treat every CREATE_NODE as a
                        // success whatever addNode returns.
                        boolean node_added = currentRulerObject.addNode(currentRulerObject.isExtruding() ? null : hitPose);
                        RulerObject.Type type = currentRulerObject.type;
                        boolean is_autoobject = (type == RulerObject.Type.AUTOWALL || type == RulerObject.Type.AUTOPOLYLINE || type == RulerObject.Type.AUTOPOLYGON || type == RulerObject.Type.AUTOVOLUME);
                        if (is_autoobject) {
                            node_added = true;
                        }
                        if (node_added) {

                            // For volumes and walls, the first successful node completes the base
                            // and returns to PROCESS for the height, and the next one ends the
                            // measurement.
                            if            (currentRulerObject.isVolume() || currentRulerObject.isWall()){
                                VolumeObject volumeObject = (VolumeObject) currentRulerObject;
                                if (volumeObject.baseCompleted) {
                                    currentRulerObject.stage = RulerObject.Stage.END;
                                    // end of measurement:
                                    finishMeasurement(currentRulerObject);
                                }
                                else {
                                    volumeObject.completeBase(true);
                                    Vibrations.vibrateShort(this, 1);
                                    currentRulerObject.stage = RulerObject.Stage.PROCESS;
                                }
                            }
                            else if (currentRulerObject.isPlanar()) {
                                type = currentRulerObject.type;
                                // Planar objects other than POLYGON and AUTOPOLYGON end on this
                                // node, with polygon-based ones finished first. Closed polygons
                                // keep collecting nodes, and the onNodeEnd hook is called.
                                if(type != RulerObject.Type.POLYGON && type != RulerObject.Type.AUTOPOLYGON){
                                    if(currentRulerObject instanceof PolygonObject) {
                                        ((PolygonObject) currentRulerObject).finish();
                                    }
                                    currentRulerObject.stage = RulerObject.Stage.END;
                                    // end of measurement:
                                    finishMeasurement(currentRulerObject);
                                } else onNodeEnd();
                            }

                            else if (currentRulerObject.type == RulerObject.Type.HEIGHT){
                                currentRulerObject.stage = RulerObject.Stage.END;
                                // end of measurement:
                                finishMeasurement(currentRulerObject);
                            }

                        } else {
                            // A rejected node vibrates and returns to PROCESS, so the user can aim
                            // again and tap.
                            Vibrations.vibrateShort(this, 1);
                            currentRulerObject.stage = RulerObject.Stage.PROCESS;
                        }
                        break;
                    }
                    default:break;
                }

            }
        }

        // Screen state is refreshed for every object each call, even with no current object, so
        // drawing and touch hit tests use this frame's projections.
        for (RulerObject or: rulerObjects){
            or.updateScreenState();
        }
    }

    public void onAimResultChangedPlaceholderRemoved() {}

    public Bitmap captureBitmap;

    /**
     * Copies the current AR surface into a new bitmap through PixelCopy and switches to PAUSED, so
     * no further frames are processed while the copy completes. PixelCopyListener receives the
     * result on the main looper.
     */
    public final void takePicture() {
        Log.e("||||ARulerActivity", "takePictureFromSurface");

        // RGB_565 needs 2 bytes per pixel. A 1080×1920 surface takes about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.RGB_565);
        mode = ScanMode.PAUSED;

        PixelCopy.request(surfaceView, bitmap, new PixelCopyListener(this, bitmap), new Handler(getMainLooper()));

    }
    public void onPhotoReady() {}

    public Handler handler;
    public PlaneHintController planeHintController;

    /**
     * Picks the plane under the aim as the selected plane when no object is being built. When a
     * plane is already selected, it switches only if the hit plane differs and a previous plane
     * exists, so re-aiming at the same plane does nothing.
     */
    public final void selectPlane(){
        RulerObject currentRulerObject = rulerObjects.current();
        if ((currentRulerObject == null || !currentRulerObject.isBeingCreated()) && hitResult.isHit()) {
            final Plane plane = hitResult.plane;
            if (plane != null) {
                if (selectionState != ARBaseActivity.SelectionState.NOT_SELECTED) {
                    if (selectedPlane == null || selectedPlane.equals(plane)) {
                        return;
                    }
                }
                selectedPlane = plane;
                setSelectState(ARBaseActivity.SelectionState.SELECTED);
                // The event fires only on the first plane selection counted by settings.
                if(AppSettings.planeSelectCount ==1){
                    logEvent("min_one_plane_selected");
                }

                Vibrations.vibrate(this, 4);
            }
        }
    }


    /**
     * Updates hitResult for this frame. An extruding object uses its extrude pose, and an object
     * being created uses the selected plane at the screen centre. Otherwise the aim ray is tested
     * against ARCore planes, falling back to the selected plane.
     */
    public final void updateHitResult(Frame frame) {
        // While a restart is pending, the frame hit test is skipped and only the selected-plane
        // fallback below runs.
        if(!isRestartPending){
            if (selectionState == ARBaseActivity.SelectionState.SELECTED) {
                RulerObject currentTracker = rulerObjects.current();
                if(currentTracker != null) {
                    // compute hit point
                    if (currentTracker.isExtruding()) {
                        Pose pose = CustomPlaneTestHit.hitTest(
                                RulerObject.viewProjectionMatrix, currentTracker.getExtrudePose(), RulerObject.aimPoint, RulerObject.screenWidth, RulerObject.screenHeight);
                        hitResult.set(pose, null);
                        return;
                    }

                    // An object being built stays on the selected plane, tested through the screen
                    // centre rather than the possibly offset aim point. When that ray misses, the
                    // previous hit is kept.
                    if (currentTracker.isBeingCreated()) {

                        Pose intersectPose = CustomPlaneTestHit.hitTest(
                                RulerObject.viewProjectionMatrix, selectedPlane.getCenterPose(), RulerObject.screenCenter, RulerObject.screenWidth, RulerObject.screenHeight);
                        if(intersectPose != null) {
                            hitResult.set(intersectPose, selectedPlane);
                        }
                        return;
                    }
                }
            }

            // find nearest Plane in all Frame hitResults
            Vector2 aim = RulerObject.aimPoint;
            // The first ARCore hit on a plane that lies inside its polygon wins. Its pose is
            // refined by a ray test through the aim point and blended into hitResult with
            // interpolate rather than set, which smooths the aim between frames.
            for (HitResult hit : frame.hitTest(aim.x, aim.y)) {
                Trackable trackable = hit.getTrackable();

                if (trackable instanceof Plane) {
                    Plane plane = (Plane) trackable;
                    if (plane.isPoseInPolygon(hit.getHitPose())) {
                        Pose intersectPose = CustomPlaneTestHit.hitTest(
                                RulerObject.viewProjectionMatrix, hit.getHitPose(), RulerObject.aimPoint, RulerObject.screenWidth, RulerObject.screenHeight);
                        if (intersectPose != null) {
                            hitResult.interpolate(intersectPose, plane);
                            return;
                        }
                    }
                }
            }
        }

        // With no plane hit and none selected, the hit is cleared, which turns off aim drawing and
        // object creation.
        if(selectedPlane == null) {
            hitResult.set(null, null);
            return;
        }
        Pose intersectPose = CustomPlaneTestHit.hitTest(
                RulerObject.viewProjectionMatrix, selectedPlane.getCenterPose(), RulerObject.aimPoint, RulerObject.screenWidth, RulerObject.screenHeight);

        // In EXTRUDE, an EdgeObject updates its extrusion target from the plane intersection. If
        // the ray misses the plane, the target comes from a projection from the camera. rejectsAim
        // can then leave hitResult unchanged for the frame.
        if (aimResult == AimResult.EXTRUDE) {

            final RulerObject current_obj = rulerObjects.current();
            if(current_obj instanceof EdgeObject) {

                EdgeObject wallObject = (EdgeObject) current_obj;
                Pose aimPose = RulerObject.cameraPose;
                Point3D aimPoint = wallObject.extrudeTarget;
                if (intersectPose != null) {
                    aimPoint.set(intersectPose.getTranslation()); // compute intersection point with screen ray and selected plane
                } else {
                    aimPoint.copyFrom(wallObject.projectFromCamera(aimPose));
                }

                float[] translation = aimPose.getTranslation();
                Point3D cameraPoint = wallObject.extrudeOrigin;
                cameraPoint.set(translation);
                if (wallObject.rejectsAim(cameraPoint, aimPoint)) {
                    return;
                }
            }
            else if(current_obj != null && current_obj.isExtruding()) {
                return;
            }
        }
        if(intersectPose == null) {

            hitResult.set(null, null);
        }
        else
            hitResult.set(intersectPose, selectedPlane);

    }

    /**
     * True when any object is being dragged. Drawing, aim results and taps use it to tell a drag
     * apart from aiming.
     */
    public final boolean hasActiveTouch(){
        synchronized (lock) {
            for (final RulerObject or : rulerObjects) {
                if (or != null) {
                    if (RulerObject.TouchState.ON == or.touchState) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * Builds the floor-plan contours from placed objects on non-vertical planes. Each contour that
     * has a mark is numbered from 1 in list order, and the total is passed to the plan view.
     */
    public final void updatePlanContours() {
        ArrayList<PlanContour> contours = new ArrayList<>();

        int currentWallNumber;
        synchronized (lock) {
            currentWallNumber = 0;
            for (final RulerObject or : rulerObjects) {
                if (!or.isPlaced) {
                    continue;
                }
                Plane plane = or.plane;
                if (plane != null && plane.getType() != Plane.Type.VERTICAL) {
                    PlanContour contour = or.getPlanContour();
                    if (contour != null) {
                        // For example, objects whose contours are [marked, unmarked, marked] get
                        // numbers 1 and 2, the unmarked contour is still drawn, and marks number
                        // 2.
                        if (contour.hasMark()) {
                            currentWallNumber++;
                            contour.number = currentWallNumber;
                        }
                        contours.add(contour);
                    }
                }
            }
        }
        planViewController.planView.setMarksNumber(currentWallNumber);
        PlanViewController controller = planViewController;
        // Contours are replaced and the view transform refitted under the controller's monitor.
        // The fit is skipped when there are no contours, which avoids fitting an empty plan.
        synchronized (controller) {
            controller.planView.updateContours(contours);
            if (contours.size() >= 1) {
                int width = controller.targetView.getWidth();
                int height = controller.targetView.getHeight();
                controller.planView.transformToView(width, height);
            }
        }
    }


    /**
     * Main per-frame pipeline. It publishes camera and screen geometry to RulerObject's statics,
     * then updates objects, snap, the hit, the plane selection and the measurement stage under
     * lock. After that it may run shape detection on the camera image, updates the plane hint and
     * aim result, and draws the overlay.
     */
    @Override
    public void onSensorsReady(){
        int[] imageDimensions = currentFrame.getCamera().getTextureIntrinsics().getImageDimensions();
        Pose cameraPose = currentFrame.getCamera().getPose();
        float[] frameViewMatrix = this.viewMatrix;
        float[] frameProjectionMatrix = this.projectionMatrix;
        float[] frameViewProjectionMatrix = this.viewProjectionMatrix;
        int width = surfaceWidth;
        int height = surfaceHeight;
        // Texture dimensions are read with index 1 as width and index 0 as height, so image width
        // and height are swapped relative to how ARCore reports them.
        int imageWidth = imageDimensions[1];
        int imageHeight = imageDimensions[0];
        RulerObject.cameraPose = cameraPose;
        RulerObject.screenWidth = width;
        RulerObject.screenHeight = height;
        RulerObject.viewMatrix = frameViewMatrix;
        RulerObject.projectionMatrix = frameProjectionMatrix;
        RulerObject.viewProjectionMatrix = frameViewProjectionMatrix;
        float imageW = imageWidth;
        float imageH = imageHeight;
        Vector2 imageSize = RulerObject.imageSize;
        imageSize.x = imageW;
        imageSize.y = imageH;
        float imageAspect = RulerObject.imageAspect = imageW / imageH;
        float screenW = width;
        float screenH = height;
        Vector2 screenSize = RulerObject.screenSize;
        screenSize.x = screenW;
        screenSize.y = screenH;
        // screenAspect is updated only for a positive height, so a zero-height surface keeps the
        // last aspect instead of dividing by zero.
        if (height > 0) {
            RulerObject.screenAspect = screenW / screenH;
        }
        RulerObject.aspectRatio = imageAspect / RulerObject.screenAspect;
        Vector2 screenCenter = RulerObject.screenCenter;
        screenCenter.x = screenW * 0.5F;
        screenCenter.y = 0.5F * screenH;
        Point2D aimOffset = RulerObject.aimOffset;
        // The offset counts as absent when both squared components are below 0.001, i.e. each is
        // under about 0.032 in magnitude. Then the aim sits at the screen centre. Otherwise it is
        // blended toward aimOffset with factor 0.35 each frame, so it eases there over several
        // frames.
        boolean noOffset = aimOffset.x * aimOffset.x < 0.001F && aimOffset.y * aimOffset.y < 0.001F;
        Point2D aimPoint = RulerObject.aimPoint;
        if (!noOffset) {
            Vector2 shifted = Point2D.interpolate(0.35F, aimPoint, aimOffset);
            aimPoint.x = shifted.x;
            aimPoint.y = shifted.y;
        } else {
            aimPoint.x = screenCenter.x;
            aimPoint.y = screenCenter.y;
        }

        // ray through the aim point in world space
        float[] matrix = RulerObject.viewProjectionMatrix;
        // Screen pixels become normalized device coordinates with y flipped. For example, on a
        // 1080×1920 screen the centre (540, 960) gives (0, 0) and the top-left corner gives (−1,
        // 1).
        float ndcX = aimPoint.x * 2.0F / screenSize.x - 1.0F;
        float sizeY = screenSize.y;
        float ndcY = (sizeY - aimPoint.y) * 2.0F / sizeY - 1.0F;
        float[] farNdc = {ndcX, ndcY, 1.0F, 1.0F};
        float[] nearNdc = {ndcX, ndcY, -1.0F, 1.0F};
        float[] nearWorld = new float[4];
        float[] farWorld = new float[4];
        float[] inverse = new float[16];
        Matrix.setIdentityM(inverse, 0);
        // Unprojecting the near (z = −1) and far (z = 1) points through the inverse
        // view-projection and dividing by w gives world points. The ray direction is their
        // normalized difference.
        Matrix.invertM(inverse, 0, matrix, 0);
        Matrix.multiplyMV(nearWorld, 0, inverse, 0, nearNdc, 0);
        Matrix.multiplyMV(farWorld, 0, inverse, 0, farNdc, 0);
        float farW = farWorld[3];
        Vector3 rayDirection = new Vector3(farWorld[0] / farW, farWorld[1] / farW, farWorld[2] / farW);
        float nearW = nearWorld[3];
        Vector3 rayOrigin = new Vector3(new Vector3(nearWorld[0] / nearW, nearWorld[1] / nearW, nearWorld[2] / nearW));
        rayDirection.sub(rayOrigin);
        rayDirection.normalize();
        new Point3D(rayOrigin);
        new Point3D(rayDirection);

        // screen corners and edges
        RulerObject.topLeftRay = AppUtils.unprojectScreenPoint(-0.0F, -0.0F, screenW, screenH, RulerObject.viewProjectionMatrix);
        float bottom = screenH + 0.0F;
        RulerObject.bottomLeftRay = AppUtils.unprojectScreenPoint(-0.0F, bottom, screenW, screenH, RulerObject.viewProjectionMatrix);
        float right = 0.0F + screenW;
        RulerObject.topRightRay = AppUtils.unprojectScreenPoint(right, -0.0F, screenW, screenH, RulerObject.viewProjectionMatrix);
        RulerObject.bottomRightRay = AppUtils.unprojectScreenPoint(right, bottom, screenW, screenH, RulerObject.viewProjectionMatrix);
        Point2D[] topEdge = RulerObject.topEdge;
        topEdge[0].x = -0.0F;
        topEdge[0].y = -0.0F;
        topEdge[1].x = right;
        topEdge[1].y = -0.0F;
        Point2D[] bottomEdge = RulerObject.bottomEdge;
        bottomEdge[0].x = -0.0F;
        bottomEdge[0].y = bottom;
        bottomEdge[1].x = right;
        bottomEdge[1].y = bottom;
        Point2D[] leftEdge = RulerObject.leftEdge;
        leftEdge[0].x = -0.0F;
        leftEdge[0].y = -0.0F;
        leftEdge[1].x = -0.0F;
        leftEdge[1].y = bottom;
        Point2D[] rightEdge = RulerObject.rightEdge;
        rightEdge[0].x = right;
        rightEdge[0].y = -0.0F;
        rightEdge[1].x = right;
        rightEdge[1].y = bottom;
        Vector3 topDirection = RulerObject.topDirection;
        topDirection.setBetween(RulerObject.topLeftRay.second, RulerObject.topRightRay.second);
        Vector3 bottomDirection = RulerObject.bottomDirection;
        bottomDirection.setBetween(RulerObject.bottomLeftRay.second, RulerObject.bottomRightRay.second);
        Vector3 leftDirection = RulerObject.leftDirection;
        leftDirection.setBetween(RulerObject.topLeftRay.second, RulerObject.bottomLeftRay.second);
        Vector3 rightDirection = RulerObject.rightDirection;
        rightDirection.setBetween(RulerObject.topRightRay.second, RulerObject.bottomRightRay.second);
        topDirection.normalize();
        bottomDirection.normalize();
        leftDirection.normalize();
        rightDirection.normalize();

        float[] zAxis = cameraPose.getZAxis();
        RulerObject.cameraZAxis.set(zAxis);
        RulerObject.cameraYAxis.set(cameraPose.getYAxis());
        RulerObject.cameraXAxis.set(cameraPose.getXAxis());
        float tx = cameraPose.tx();
        float ty = cameraPose.ty();
        float tz = cameraPose.tz();
        Point3 cameraPosition = RulerObject.cameraPosition;
        cameraPosition.x = tx;
        cameraPosition.y = ty;
        cameraPosition.z = tz;
        // For a standard OpenGL perspective matrix, m[14] / (m[10] − 1) equals the near-plane
        // distance. For example, with near 0.1 and far 100, m[10] ≈ −1.002 and m[14] ≈ −0.2002,
        // giving 0.2002 / 2.002 ≈ 0.1.
        RulerObject.nearPlane = frameProjectionMatrix[14] * 2.0F / (frameProjectionMatrix[10] * 2.0F - 2.0F);
        // Captured once before the locked block. The image analysis below and the aim tracking at
        // the end of the method then agree for the whole frame even if sensing toggles meanwhile.
        boolean analyzeFrame = isSensing && isSensingDisplayable();

        synchronized (lock) {
            pauseTracking();
            resumeTracking();
            // Poses and screen states are refreshed before snapping and hit testing, so those
            // steps see this frame's projections.
            for (RulerObject value : rulerObjects) {
                value.updatePose();
                value.updateScreenState();
            }

            // The order matters. The snap point is found before the hit test, and the hit result
            // is updated before plane selection and the stage machine, which both read it. The
            // snap point is recomputed after analysis so it reflects any later changes.
            if (AppSettings.snapEnabled) updateSnapPoint();

            updateHitResult(currentFrame); // cast new ray and interpolate hitpoint

            selectPlane();

            updateRulerObjects();

            if(analyzeFrame){
                // The camera image is closed by try-with-resources after analysis. If it is not
                // yet available, analysis is skipped for this frame.
                try (Image image = currentFrame.acquireCameraImage()){
                    if(selectionState == ARBaseActivity.SelectionState.SELECTED) {

                        // depth computations - start
                        Pose ref_pose = selectedPlane.getCenterPose();
                        // The detector gets copies of the selected plane's pose and of the
                        // view-projection matrix, so its work does not share objects that the next
                        // frame rewrites.
                        Pose hitPose = new Pose(ref_pose.getTranslation(), ref_pose.getRotationQuaternion());
                        float[] v = RulerObject.viewProjectionMatrix.clone();
                        synchronized (detectorLock) {
                            // PRISM mode analyzes the point cloud. Other tracking modes pass the
                            // camera image to the shape detector, and both run under detectorLock.
                            if (DepthSensingActivity.trackingMode == CVPCTrackingActivity.TrackingType.PRISM){
                                analyzePointCloud(PoseUtils.clone(hitPose));
                            }
                            else {
                                ShapeDetector detector = this.circleDetector;
                                if (detector != null) {
                                    detector.analyze(PoseUtils.clone(hitPose), v, image, DepthSensingActivity.trackingMode);
                                }
                            }
                        }
                    }
                }
                catch (NotYetAvailableException e) {
                    e.printStackTrace();
                }
            }
            if(AppSettings.snapEnabled) updateSnapPoint();

            if(selectedPlane != null){
                final Pose hitPose = hitResult.getPose();
                if (AppSettings.augmentedPlanes) {
                    if (hitPose == null) {
                        planeHintController.hide();
                    } else {

                        RulerObject currentRulerObject = rulerObjects.current();
                        boolean is_created = currentRulerObject != null && currentRulerObject.stage != RulerObject.Stage.END;
                        boolean isEditing = editState.active;
                        // The plane hint is hidden in video mode, while sensing, while an object
                        // is unfinished or while editing. Otherwise it is requested once when the
                        // hit lies inside the selected plane's polygon, and hidden when it leaves,
                        // unless the hint is in its RESET state.
                        if (videoMode || isSensing || is_created || isEditing) {
                            planeHintController.hide();
                        } else {
                            boolean inside = selectedPlane.isPoseInPolygon(hitPose);
                            if (inside) {
                                // hintRequested and hintVisible are set before posting, so later
                                // frames do not post the same hint runnable again before the UI
                                // thread runs it.
                                if (!planeHintController.hintVisible && !planeHintController.hintRequested) {
                                    planeHintController.hintRequested = true;
                                    planeHintController.hintVisible = true;
                                    planeHintController.activity.runOnUiThread(new HintRunnable(planeHintController, 0));
                                }
                            } else {
                                if (planeHintController.state != PlaneHintController.State.RESET) {
                                    planeHintController.hide();
                                }
                            }
                        }
                    }
                }

                // The first-plane flag is cleared and persisted the first time a selected plane
                // exists on a frame.
                if(AppSettings.firstPlaneDetection){
                    AppSettings.firstPlaneDetection = false;
                    AppSettings.saveFlag("first plane detection",false);
                }
            } else{
                // Before any selection on a first run, the hint is positioned over the centre of
                // the first highlighted plane item.
                if(AppSettings.firstPlaneDetection && AppSettings.augmentedPlanes){
                    ArrayList<PlaneItem> planeItems = augmentedRenderer.planeItems;
                    Plane plane;
                    if (planeItems.isEmpty()) {
                        plane = null;
                    } else {
                        plane = planeItems.get(0).plane;
                    }
                    if(plane != null){
                        ScreenNode snap_node = RulerObject.projectPoint(plane.getCenterPose().getTranslation());
                        planeHintController.hintX = snap_node.position.x; planeHintController.hintY = snap_node.position.y;
                    }
                }
            }

            // The aim result is computed last under lock, after the stage machine, so it reflects
            // this frame's creatingNode and extrusion state.
            aimResult = computeAimResult();
        }

        if (overlaySurface.isReady) {
            MultiTouchListener listener = touchListener;
            long touchStart = listener.touchStartTime;
            long holdDelay = listener.holdDelay;
            // A hold is a touch that grabbed a node and has lasted longer than the listener's hold
            // delay since touch start.
            boolean isHolding = hasActiveTouch() && System.currentTimeMillis() - touchStart > holdDelay;
            boolean drawNodes;
            synchronized (lock) {
                RulerObject currentRulerObject = rulerObjects.current();
                // Operator precedence groups this as (current object being built and aim not
                // EXTRUDE) or holding.
                drawNodes = currentRulerObject != null && currentRulerObject.isBeingCreated() && aimResult != AimResult.EXTRUDE || isHolding;
            }
            Canvas canvas = overlaySurface.canvas;
            if (drawNodes) {
                // While building, the aim is drawn before the overlay. While holding a node
                // outside sensing, the dragged nodes or extrusion handles are drawn instead.
                if (!isHolding) {
                    drawAim();
                } else if (!isSensing) {
                    synchronized (lock) {
                        TouchPointer[] touches = touchListener.touches;
                        ArrayList<ScreenNode> drawnNodes = new ArrayList<>();
                        Canvas nodeCanvas = overlaySurface.canvas;
                        for (TouchPointer touch : touches) {
                            if (touch.isActive && touch.isMoving) {
                                for (int i = 0; i < touch.objectIndices.size(); i++) {
                                    int objectIndex = touch.objectIndices.get(i);
                                    int nodeIndex = touch.nodeIndices.get(i);
                                    RulerObject or = rulerObjects.get(objectIndex);
                                    if (!or.isAnchorNode(nodeIndex)) {
                                        // draw each dragged node only once
                                        ScreenNode node = or.getScreenNodes().get(nodeIndex);
                                        // Nodes within nodeLinkDistance of one already drawn are
                                        // skipped, so linked corners dragged together are drawn
                                        // once.
                                        boolean isNew = true;
                                        for (int j = 0; j < drawnNodes.size(); j++) {
                                            if (node.position.distanceTo(drawnNodes.get(j).position) < RulerObject.nodeLinkDistance) {
                                                isNew = false;
                                                break;
                                            }
                                        }
                                        if (isNew) {
                                            drawnNodes.add(node);
                                            NodeDrawer.drawNode(nodeCanvas, or, nodeIndex);
                                        }
                                    } else {
                                        // The anchor index is wrapped the same way as in
                                        // onPointerMove, so the drawn extrusion matches the
                                        // dragged anchor.
                                        if (!(or instanceof EdgeObject) || or.type != RulerObject.Type.HEIGHT) {
                                            List<ScreenNode> nodes = or.getScreenNodes();
                                            if (nodes != null) {
                                                nodeIndex %= nodes.size();
                                            }
                                        }
                                        List<Point3D> anchorPoints = or.getAnchorPoints();
                                        List<Point3D> basePoints = or.getBasePoints();
                                        Point3D anchor = or.toWorldPoint(anchorPoints.get(nodeIndex));
                                        Point3D base = or.toWorldPoint(basePoints.get(nodeIndex));
                                        Point3D reference = or.getReferencePoint();
                                        aimDrawer.drawExtrusion(nodeCanvas, base, new Point3D[]{anchor, reference});
                                    }
                                }
                            }
                        }
                    }
                }
                drawOverlay(canvas);
            } else {
                // Without a build or hold, the overlay is drawn first and the aim on top of it.
                drawOverlay(canvas);
                drawAim();
            }
        }
        // Aim tracking runs only on frames whose analysis was enabled at the start of the method.
        if (analyzeFrame) {
            trackAimPoint(RulerObject.aimPoint);
        }
        // Plan contours are rebuilt on every frame, whatever the mode or selection state.
        updatePlanContours();
    }

    /**
     * Snaps to the first visible node, in list order, within nodeSnapDistance of the screen centre
     * among finished objects on the selected plane, and clears the snap when there is none. For
     * circles and cylinders the centre is checked before the outline nodes.
     */
    public final void updateSnapPoint() {
        if (selectionState == ARBaseActivity.SelectionState.NOT_SELECTED){
            return;
        }

        for (final RulerObject or : rulerObjects) {
            // Objects not on the selected plane, by belongsTo, and objects still being created are
            // never snap targets.
            if (!PlaneUtils.belongsTo(or.plane, selectedPlane) || or.isBeingCreated()) {
                continue;
            }
            final List<ScreenNode> nodes = or.getScreenNodes();
            if (nodes == null) {continue;}
            if(or.type == RulerObject.Type.CIRCLE || or.type == RulerObject.Type.CYLINDER) {
                // A cylinder is cast to VolumeObject and its base is cast to CircleObject, so the
                // same centre test serves both types.
                CircleObject tracker = (CircleObject)(or.type == RulerObject.Type.CIRCLE ? or : ((VolumeObject)or).base);
                ScreenNode centerNode = tracker.toScreenNode(tracker.center);
                if(centerNode.isVisible && centerNode.position.distanceTo(RulerObject.screenCenter) < RulerObject.nodeSnapDistance){
                    RulerObject.setSnapNode(tracker.toScreenNode(tracker.center));
                    return;
                }
            }
            for (int i=0; i<nodes.size(); i++) {
                final ScreenNode node = nodes.get(i);
                if (node.isVisible && node.position.distanceTo(RulerObject.screenCenter) < RulerObject.nodeSnapDistance) {
                    RulerObject.setSnapNode(or.getScreenNodes().get(i));
                    return;
                }
            }
        }

        RulerObject.setSnapNode(null);
    }

    @Override
    public final boolean isSensingDisplayable() {
        // Tracked shapes are drawn and analyzed only when depth sensing is enabled in settings,
        // sensing is on, and neither recording nor video mode is active.
        return AppSettings.depthSensingEnabled && !isRecording() && !videoMode && isSensing;
    }

    @Override
    public final RulerObjectList getRulerObjects() {
        // The lock guards only the read of the field. Callers get the same list instance, which
        // this class itself iterates under lock.
        synchronized (lock) {
            return rulerObjects;
        }
    }

    @Override
    public final Plane getAnchorPlane() {
        // Without a session the selected plane is returned. Otherwise it walks each trackable's
        // subsumedBy chain and returns the first plane equal to the selected one, falling back to
        // the selected plane when none matches.
        Session session = arSession;
        if (session == null) {
            return selectedPlane;
        }
        Iterator<Plane> iterator = session.getAllTrackables(Plane.class).iterator();
        while (iterator.hasNext()) {
            for (Plane plane = iterator.next(); plane != null; plane = plane.getSubsumedBy()) {
                if (plane.equals(selectedPlane)) {
                    return plane;
                }
            }
        }
        return selectedPlane;
    }


    /**
     * Reports a finished measurement to analytics as "measure_end" with the instrument name for
     * its type, then calls onDepthReady.
     */
    public final void finishMeasurement(RulerObject currentRulerObject){
        RulerObject.Type type = currentRulerObject.type;
        Bundle bundle = new Bundle();
        bundle.putString("instrument_name", analyticsLogger.instrumentName(type));

        FirebaseAnalytics analytics = AppUtils.firebaseAnalytics;
        analytics.logEvent("measure_end", bundle);

        onDepthReady();
    }


    /**
     * Handles a tap on an existing object. Unfinished polygons, or a volume's unfinished base, get
     * the tap for editing, and a finished object opens a delete confirmation. Returns true when an
     * object was found, so gestureListener stops before fixObjectIfTapInside runs.
     */
    public final boolean handleTapOnObject(final MotionEvent e) {

        final float _x = e.getX(), _y = e.getY();

        RulerObject orFind;
        synchronized (lock){
            // The first object, in list order, whose delete area contains the tap is used, so
            // overlapping objects resolve to the earliest one.
            orFind = rulerObjects.stream().filter(new DeleteAreaFilter(_x, _y)).findFirst().orElse(null);
            if (orFind != null){
                if (!orFind.isCompleted) {
                    if (orFind instanceof PolygonObject) {
                        ((PolygonObject) orFind).handleTap(_x, _y);
                    }
                    else if (orFind instanceof VolumeObject) {
                        VolumeObject volumeObject = (VolumeObject) orFind;
                        if (!volumeObject.base.isCompleted) {
                            volumeObject.base.handleTap(_x, _y);
                        }
                    }
                } else {
                    final RulerObject fOrFind = orFind;

                    // DialogEvents is told a dialog opened before it is shown. The dismiss action
                    // and the delete action are passed separately so each outcome has its own
                    // handler.
                    DialogEvents.onDialogOpened();
                    String string = getString(R.string.delete_ruler_object);
                    GeometryHelpers.showConfirmDialog(this, new DeleteObjectAction(2, this, fOrFind), new DialogDismissAction(this, 0), string, getColor(R.color.bgDialogDim));
                }
            }
        }
        return orFind != null;
    }

}

/*
 * Runs the main AR measuring screen on top of its activity base classes. onCreate binds views,
 * listeners and helpers, and the base class then calls the overridden hooks for frames, taps,
 * plane detection, draw-state changes and purchases. The frame hooks read the shared shape list
 * under lock, and most view changes they cause are posted to the UI thread as tasks. onFrameUpdate
 * picks the screen's ArState each frame and paints the autodetect circle mask and the arrow toward
 * the nearest plane straight onto the render target's canvas. Lifecycle methods keep a running
 * session time, handle the share dialog's temporary files and video, and update a stored AR enter
 * count that decides whether a rate dialog comes before finish.
 */
package com.alreno.aruler.ar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.ads.BaseAdView;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.alreno.aruler.AppData;
import com.alreno.aruler.R;
import com.alreno.aruler.plan.PlanData;
import com.alreno.aruler.plan.PlanLayout;
import com.alreno.aruler.presentation.component.button.xml.ToggleableImageButton;
import com.alreno.aruler.ui.AdviceLayout;
import com.alreno.aruler.ui.Hint;
import com.alreno.aruler.ui.TakePhotoVideoView;
import com.alreno.aruler.video_recording.PlaybackView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.ActivityBottomSheetTask;
import unnamed.ActivityClickListener;
import unnamed.ActivityHintRunnable;
import unnamed.AdviceLayoutListener;
import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import unnamed.AnalyticsLogger;
import unnamed.ArCoreInitializer;
import unnamed.ArHintManager;
import unnamed.ArMeasureShape;
import unnamed.ArStateUpdateTask;
import unnamed.AppStorage;
import unnamed.ArchiveOpenTask;
import unnamed.BuildFlags;
import unnamed.CaptureTasks;
import unnamed.CircleAnimation;
import unnamed.CollectSelectedToolTask;
import unnamed.CongratulationsDialogKt;
import unnamed.CreateNodeClickListener;
import unnamed.DeferredActionRunnable;
import unnamed.DocumentDataModel;
import unnamed.DensityUtils;
import unnamed.DepthReadyUiTask;
import unnamed.TrackedPlane;
import unnamed.DisableSelectButtonTask;
import unnamed.DispatchRunnable7;
import unnamed.DrawStateHintTask;
import unnamed.DrawStateHistory;
import unnamed.ElementIconHintTask;
import unnamed.EnterCounter;
import unnamed.Event;
import unnamed.FileUtils;
import unnamed.FlashToggleListener;
import unnamed.FloatEquality;
import unnamed.FrameTimer;
import unnamed.ArRulerOverlay;
import unnamed.HintsRefreshTask;
import unnamed.IllegalStateUtil;
import unnamed.InterstitialLauncher;
import unnamed.LambdaAdapter;
import unnamed.MainUiClickListener2;
import unnamed.MainUiClickListener3;
import unnamed.MemoryLogger;
import unnamed.PathOverlay;
import unnamed.PermissionHelper;
import unnamed.PlanButtonClickListener;
import unnamed.PlaneIndicator;
import unnamed.PlanesLostUiTask;
import unnamed.PlanesReadyUiTask;
import unnamed.PlanesSearchCallback;
import unnamed.PolygonMeasurement;
import unnamed.PreferenceStore;
import unnamed.PurchaseEvent;
import unnamed.QualityChangeListener;
import unnamed.RateDataStore;
import unnamed.RateDialogHelper;
import unnamed.RateLogPayload;
import unnamed.ReadyCheck;
import unnamed.ResetGenerationTask;
import unnamed.ResetPlaneHintTask;
import unnamed.RulerHost;
import unnamed.RulerPolygon;
import unnamed.RulerType;
import unnamed.RunnableTask;
import unnamed.Segment;
import unnamed.SelectElementClickListener;
import unnamed.SelectLockedToolCallback;
import unnamed.SettingsClickListener;
import unnamed.ShareClosedCallback;
import unnamed.ShareDocumentDialog;
import unnamed.SharePhotoCancelTask;
import unnamed.SharePhotoTask;
import unnamed.SharePlanCancelTask;
import unnamed.SharePlanTask;
import unnamed.SlideDownListener;
import unnamed.SlideUpListener;
import unnamed.TimingStats;
import unnamed.ToastHolder;
import unnamed.ToolCatalog;
import unnamed.ToolIcon;
import unnamed.ToolSelectionModel;
import unnamed.ToolboxRefreshTask;
import unnamed.ToolsHintRunnable;
import unnamed.TopPlaneClickListener;
import unnamed.UnlockToolCallback;
import unnamed.Vec2;
import unnamed.Vector3;
import unnamed.ViewEffects;
import unnamed.ViewFadesKt;

@AndroidEntryPoint(ARulerActivity.class)
public class ARulerMainUIActivity extends Hilt_ARulerMainUIActivity {
    public static final int INITIAL_STATE;
    @Inject
    public MemoryLogger analyticsTracker;
    @Inject
    public FrameTimer frameTimer;
    public View selectElementButton;
    public ImageView elementIcon;
    public View createNodeWaveView;
    public View createNodeButton;
    public View searchIndicator;
    public View loadIndicator;
    public AdviceLayout adviceLayout;
    public ConstraintLayout bottomLayout;
    public View ordinaryUiLayout;
    public PlanLayout planLayout;
    public ImageView savePlanButton;
    /**
     * Set to 0 in onCreate and not changed anywhere else in this class.
     */
    public int elementCounter;
    /**
     * Wall-clock milliseconds that onPlaneDetectionEnd subtracts from the current time to report
     * how long plane detection took.
     */
    public long planeDetectionStartTime;
    public View bottomSheet;
    public ConstraintLayout topPlaneLayout;
    /**
     * The platform's short animation time in milliseconds, read in onCreate and used for the load
     * indicator and advice fades.
     */
    public int shortAnimDuration;
    public Hint toolsHint;
    public ArHintManager arHintManager;
    public PathOverlay pathOverlay;
    public PlaneIndicator planeIndicator;
    /**
     * Holds the state the UI last accepted. onFrameUpdate compares its freshly chosen state with
     * getCurrentState and posts an ArStateUpdateTask only when they differ, so an unchanged state
     * costs no UI work per frame.
     */
    public ArStateController arState;
    public RulerHost toolbarController;
    public ToggleableImageButton flashButton;
    @Inject
    public PermissionHelper permissionHelper;
    @Inject
    public ToolSelectionModel viewModel;
    /**
     * Recent DrawState values with a fixed capacity, guarded by synchronizing on the object
     * itself. onDrawStateChanged appends to it and uses it to suppress repeated hint updates.
     */
    public final DrawStateHistory elementQueue = new DrawStateHistory();
    /**
     * Volatile because the frame hooks read it in isPlaneHit and onPlanesReady while
     * onPlaneDetectionEnd sets it. Until it is true every plane hit is treated as a miss.
     */
    public volatile boolean planeDetectionEnded = false;
    public boolean firstRunShown = false;
    public long sessionSeconds = 0L;     // recording AR - time (in seconds)
    /**
     * Epoch seconds at which the current timing interval began. onResume sets it, and
     * accumulateSessionTime moves it to now after each addition.
     */
    public long sessionStartSec = 0L;
    /**
     * Stays -1 until onPlaneDetectionEnd stores the elapsed milliseconds, so the rate payload
     * built in onExitRequested carries -1 when detection never ended.
     */
    public long planeDetectionTimeMs = -1L;
    /** The capture the share dialog opens (written by the share tasks). */
    public String sharedFilePath;
    public boolean autodetectHintShown = false;
    /**
     * Works with planesMessageState so that ready and lost UI tasks alternate. onPlanesReady sets
     * it and returns early while it is set; onPlanesLost clears it.
     */
    public volatile boolean planesSearching = false;
    public final TimingStats recentTimings = new TimingStats(5);
    public final AnalyticsEvents analyticsLogger = new AnalyticsEvents();
    public View contentView;
    /**
     * Read by onFrameUpdate to choose the VIDEO state and to hide the plane indicator; volatile so
     * that writes made elsewhere are seen there.
     */
    public volatile boolean videoMode;
    public volatile boolean drawingHidden;
    /**
     * setSelectionState starts or stops the circle mask only when this differs from
     * defaultSelectionMode while autodetection is active.
     */
    public int selectionMode;
    public int defaultSelectionMode;
    /**
     * While true, onFrameUpdate draws the arrow toward the nearest plane and shows the plane
     * indicator when there is no hit pose.
     */
    public boolean showPlaneArrow = true;
    /**
     * Together with BuildFlags.advancedPlanes, it lets onFrameUpdate pick PLANE_POINTER and lets
     * showPlaneIndicator show the indicator.
     */
    public boolean showPlanePointer = true;
    /**
     * Recomputed through shouldLockTool in onCreate and in changeTool.
     */
    public boolean toolLocked;
    public QualityChangeListener qualityListener;
    /**
     * onCreate points it at the same PathOverlay instance as pathOverlay.
     */
    public PathOverlay activePathOverlay;

    /**
     * onModeChanged acts on PLAN and PHOTO; any other target only produces the analytics event.
     */
    public enum ShareTarget {PLAN, PHOTO, VIDEO}

    static {
        INITIAL_STATE = 0;
    }

    // toolbox functions
    public final void updateElementIcon() {
        // Looks up the icon for currentRulerType in the catalog map. When the type has no entry or
        // the entry has no resource, the current image is kept.
        ToolIcon icon = ToolCatalog.ICONS.get(currentRulerType);
        Integer iconRes = icon != null ? icon.iconRes : null;
        if (iconRes != null) {
            elementIcon.setImageResource(iconRes);
        }
    }

    /**
     * Handles a purchase. After the base handling it clears the selected type and restores the
     * bottom margins that the ad code saved per child view id under corner_rl. It then takes the
     * static banner out of the layout, destroys it, re-selects the tool, recomputes the toolbar
     * margin and closes an open share dialog. The event is cast to PurchaseEvent, and a new
     * purchase also shows the congratulations dialog. If corner_rl is not a RelativeLayout, only
     * the report runs after the selected type is cleared.
     */
    @Override
    public final void onAnalyticsEvent(AnalyticsEvent event) {
        super.onAnalyticsEvent(event);
        viewModel.selectedType.setValue(null);
        ArCoreInitializer ads = this.settings;
        final ViewGroup parent = findViewById(R.id.corner_rl);
        HashMap savedMargins = ads.savedMargins;
        if (parent instanceof RelativeLayout) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int id = child.getId();
                // Only children whose id has a saved margin are touched, and each entry is removed
                // once applied, so a later call does not apply it again.
                if (savedMargins.containsKey(id)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    params.bottomMargin = ((Number) savedMargins.get(id)).intValue();
                    child.setLayoutParams(params);
                    savedMargins.remove(Integer.valueOf(id));
                }
            }
            parent.removeView(ArCoreInitializer.banner);
            View banner = ArCoreInitializer.banner;
            if (banner != null) {
                banner.setVisibility(View.INVISIBLE);
                BaseAdView adView = ArCoreInitializer.banner;
                adView.destroy();
                // Clearing the static banner makes updateBottomMargin below treat the ad as gone
                // and drop the 72 dp margin.
                ArCoreInitializer.banner = null;
            }

            topPlaneLayout.setOnClickListener(new TopPlaneClickListener(this));
            toolbarController.selectType(currentRulerType);
            updateBottomMargin();
            if (ShareDocumentDialog.isShowing())
                ShareDocumentDialog.close();
            if (((PurchaseEvent) event).isNew)
                CongratulationsDialogKt.showCongratulationsDialog(this);
            return;
        }
        IllegalStateUtil.report("This ad module version doesn't support root ViewGroup != RelativeLayout");
    }

    /**
     * The early return covers two cases: the planes message is already INITIALIZED after detection
     * ended, or a ready task was already posted and onPlanesLost has not cleared planesSearching
     * since. Otherwise the state flips and one PlanesReadyUiTask is posted.
     */
    @Override
    public final void onPlanesReady() {
        if ((planesMessageState == PlanesMessageState.INITIALIZED && planeDetectionEnded) || planesSearching) return;     // planes are still detected
        planesMessageState = PlanesMessageState.INITIALIZED;
        planesSearching = true;
        runOnUiThread(new PlanesReadyUiTask(this, 0));
    }

    /**
     * Closes the polygon under construction, under lock. The last shape is cast to
     * PolygonMeasurement; unless it is reversed, a new point is appended and moved to the world
     * position of its first transformed point, so the outline ends where it began. The shape is
     * then marked END, finished and handed to finishMeasurement. With no shapes nothing happens.
     */
    @Override
    public final void onPolygonAreaNeeded() {
        synchronized (lock) {
            PolygonMeasurement polygon = (PolygonMeasurement) shapes.peekLast();
            if (polygon != null) {
                if (!polygon.reversed) {
                    // The new Vector3 is only a slot; updateLastPoint on the next line overwrites
                    // it with the first point's world position.
                    polygon.addPoint(new Vector3());
                    polygon.updateLastPoint(polygon.toWorldSpace(polygon.transformedPoints.get(0)));
                }
                polygon.measureState = ArMeasureShape.MeasureState.END;
                polygon.finishShape();
                finishMeasurement(polygon);
            }
        }
    }

    @Override
    public final void onFrameUpdate() {
        super.onFrameUpdate();
        ArStateController.ArState final_state;

        // The state is chosen by priority. A miss with no video, zoom or autodetect comes first,
        // then autodetect, then zoom, and finally the last shape decides. removeEnabled can reach
        // the update task as true only in the NORMAL case; every other branch forces it false. For
        // example, zoom on with a plane hit and autodetect off gives ZOOM with removeEnabled
        // false.
        boolean zoom = Event.zoomEnabled;
        boolean removeEnabled;
        if (!isPlaneHit() && !videoMode && !zoom && !detectionActive) {
            // PLANE_POINTER needs advancedPlanes plus either the first-detection flag or
            // showPlanePointer; otherwise the miss is shown as PLANE_NOT_AIMED.
            if ((BuildFlags.firstPlaneDetection && BuildFlags.advancedPlanes) ||
                    (showPlanePointer && BuildFlags.advancedPlanes))
                final_state = ArStateController.ArState.PLANE_POINTER;
            else
                final_state = ArStateController.ArState.PLANE_NOT_AIMED;
            removeEnabled = false;
        }
        else if (detectionActive) {
            final_state = ArStateController.ArState.AUTODETECT;
            removeEnabled = false;
        }
        else if (zoom) {
            final_state = ArStateController.ArState.ZOOM;
            removeEnabled = false;
        }
        else {
            boolean pointCloudMode;
            boolean has_finished_elements;
            // The last shape is read under lock because undoLastElement and
            // onPolygonAreaNeeded change the same list under that lock.
            synchronized (lock) {
                ArMeasureShape last_shape = shapes.peekLast();
                // An empty shape list is what sets pointCloudMode here, and that maps to
                // PLANE_AIMED.
                pointCloudMode = (last_shape == null);
                has_finished_elements = (last_shape != null && last_shape.measureState == ArMeasureShape.MeasureState.END);
                removeEnabled = isElementEditable(last_shape);
            }
            if (pointCloudMode) {
                final_state = ArStateController.ArState.PLANE_AIMED;
                removeEnabled = false;
            }
            else if (videoMode) {
                final_state = ArStateController.ArState.VIDEO;
                removeEnabled = false;
            }
            else if (has_finished_elements) {
                final_state = ArStateController.ArState.NORMAL;
            }
            else {
                // An unfinished shape that isElementEditable accepts shows DRAWING_CAN_BE_STOPPED,
                // and any other unfinished shape shows DRAWING. The flag only picks the state and
                // is then cleared.
                if (removeEnabled) {
                    final_state = ArStateController.ArState.DRAWING_CAN_BE_STOPPED;
                } else {
                    final_state = ArStateController.ArState.DRAWING;
                }
                removeEnabled = false;
            }
        }

        // Posting only on a change keeps the frame loop from queuing a UI task on every frame.
        if (final_state != arState.getCurrentState()) {
            runOnUiThread(new ArStateUpdateTask(this, final_state, removeEnabled));
        }

        {
            // The circle mask is drawn only while autodetection runs and the render target is
            // ready. A width below 1 marks a helper that has not been sized yet, so sizing happens
            // on the first such frame.
            if (renderTarget.ready && detectionActive) {
                final CircleAnimation circlesHelper1 = pathOverlay.circles;
                final float inc = circlesHelper1.step;
                if (circlesHelper1.width < 1) {
                    circlesHelper1.width = renderTarget.width;
                    circlesHelper1.height = renderTarget.height;
                    // startRadius is 0.55 of the screen diagonal, larger than the half-diagonal
                    // from the centre to a corner, so at progress 0 with the default centre the
                    // circle covers the whole screen and nothing is dimmed. For 1080 by 1920 the
                    // diagonal is about 2203, giving startRadius 1211, endRadius 0.45 × 1080 =
                    // 486, and centre 540, 960.
                    circlesHelper1.startRadius = (int) (0.55f * (float) Math.sqrt((circlesHelper1.width * circlesHelper1.width + circlesHelper1.height * circlesHelper1.height)));
                    // A radius of -1 and negative centre or end values mean unset, so values
                    // already set on the helper are kept.
                    if (circlesHelper1.radius == -1)
                        circlesHelper1.radius = circlesHelper1.startRadius;
                    if (circlesHelper1.centerX < 0 || circlesHelper1.centerY < 0) {
                        circlesHelper1.centerX = circlesHelper1.width / 2;
                        circlesHelper1.centerY = circlesHelper1.height / 2;
                    }
                    if (circlesHelper1.endRadius < 0)
                        circlesHelper1.endRadius = (int) (0.45f * (float) Math.min(circlesHelper1.width, circlesHelper1.height));
                }

                // SHOWING adds step to progress each frame until it reaches 1, then clamps it,
                // runs onShown and settles in SHOW. HIDING first runs onHiding while progress is
                // still within 0.0001 of 1, then subtracts step down to 0 and settles in HIDE.
                // SHOW and HIDE leave progress unchanged.
                if (circlesHelper1.radius >= 0) {
                    if (circlesHelper1.state == CircleAnimation.State.SHOWING) {
                        if (circlesHelper1.progress < 1f) {
                            circlesHelper1.progress += inc;
                        } else {
                            circlesHelper1.progress = 1f;
                            if (circlesHelper1.onShown != null)
                                circlesHelper1.onShown.run();
                            circlesHelper1.state = CircleAnimation.State.SHOW;
                        }
                    } else if (circlesHelper1.state == CircleAnimation.State.HIDING) {
                        if (FloatEquality.isWithinTolerance(circlesHelper1.progress, 1f, 0.0001)) {
                            if (circlesHelper1.onHiding != null)
                                circlesHelper1.onHiding.run();
                        }
                        if (circlesHelper1.progress > 0f) {
                            circlesHelper1.progress -= inc;
                        } else {
                            circlesHelper1.progress = 0f;
                            circlesHelper1.state = CircleAnimation.State.HIDE;
                        }
                    }

                    // Progress blends the two radii linearly. With the numbers above, progress 0.5
                    // gives 0.5 × 486 + 0.5 × 1211 = 848.5, truncated to 848.
                    float r0 = circlesHelper1.startRadius;
                    float r1 = circlesHelper1.endRadius;
                    float fraction = circlesHelper1.progress;
                    circlesHelper1.radius = (int) (fraction * r1 + (1 - fraction) * r0);

                    // draw
                    Path circlePath = circlesHelper1.path;
                    circlePath.rewind();
                    circlePath.addCircle(circlesHelper1.centerX, circlesHelper1.centerY,
                            circlesHelper1.radius,
                            Path.Direction.CW);
                    Canvas canvas = renderTarget.canvas;
                    canvas.save();
                    // Clipping out the circle makes drawColor fill only the area outside it with
                    // the paint colour. save and restore drop the clip again for later drawing.
                    canvas.clipOutPath(circlePath);
                    canvas.drawColor(circlesHelper1.paint.getColor());
                    canvas.restore();
                }
            }
        }

        Plane floorPlane = getFloorPlane();
        if (floorPlane != null) {
            // show the plane indicator only while the aim is inside the floor plane
            if (BuildFlags.advancedPlanes) {
                // A null hit pose leaves nothing to test against the floor polygon, so the
                // indicator then depends only on showPlaneArrow.
                Pose pose = hitResult.getPose();
                if (pose != null) {
                    ArMeasureShape measureShape_last = shapes.peekLast();
                    boolean drawing = measureShape_last != null && measureShape_last.measureState != ArMeasureShape.MeasureState.END;
                    boolean zoomEnabled = Event.zoomEnabled;
                    // The indicator is hidden while video, autodetection, an unfinished last
                    // shape, zoom or the POLYLINE_3D tool is active. Otherwise it follows whether
                    // the pose lies inside the floor polygon, and an aim outside leaves an
                    // indicator in the RESET state alone.
                    if (!videoMode && !detectionActive && !drawing && !zoomEnabled && currentRulerType != RulerType.POLYLINE_3D) {
                        if (floorPlane.isPoseInPolygon(pose))
                            planeIndicator.show();
                        else if (planeIndicator.state != PlaneIndicator.State.RESET)
                            planeIndicator.hide();
                    } else {
                        planeIndicator.hide();
                    }
                }
                else if (showPlaneArrow)
                    planeIndicator.show();
            }

            // Finish - 'first' plane detection:
            if (BuildFlags.firstPlaneDetection) {
                // Both the stored flag and the static field are cleared, so the first-detection
                // branches, including the arrow code below in this same frame, stop applying.
                BuildFlags.setFlag("first plane detection", false);
                BuildFlags.firstPlaneDetection = false;
            }
        }

        // update arrow
        if (showPlaneArrow) {
            // take the nearest detected plane
            Plane nearestPlane = null;
            // While first detection is still on, the arrow aims at the first tracked plane;
            // afterwards it aims only at the renderer's locked plane. With neither there is no
            // arrow.
            if (BuildFlags.firstPlaneDetection) {
                final ArrayList<TrackedPlane> smartPlanes = planeRenderer.planes;
                if (!smartPlanes.isEmpty()) {
                    nearestPlane = smartPlanes.get(0).plane;
                }
            }
            else {
                final TrackedPlane selPlane = planeRenderer.lockedPlane;
                if (selPlane != null) {
                    nearestPlane = selPlane.plane;
                }
            }

            if (nearestPlane != null) {
                // The plane centre's translation is projected to screen space. When the result is
                // flagged not visible, the point is negated before it becomes the arrow target.
                Segment projectionRes = ArMeasureShape.projectArray(nearestPlane.getCenterPose().getTranslation());
                boolean projOnScreen = projectionRes.visible;
                Vec2 projectedPoint = projectionRes.point;

                if (projOnScreen) {
                    planeIndicator.arrowX = projectedPoint.x;
                    planeIndicator.arrowY = projectedPoint.y;
                }
                else {
                    planeIndicator.arrowX = -projectedPoint.x;
                    planeIndicator.arrowY = -projectedPoint.y;
                }
                // rotate the arrow towards the projected plane centre and draw it
                if (renderTarget.ready && captureState != ARulerActivity.CaptureState.CAPTURE_IMAGE) {
                    int halfWidth = renderTarget.width / 2;
                    int halfHeight = renderTarget.height / 2;
                    // size is a quarter of a tenth of the half-diagonal. For 1080 by 1920 that is
                    // about 1101 × 0.025 ≈ 27.5, so the tip sits 82.6 px above the origin and the
                    // rear corners 68.8 px to each side and 55 px below it.
                    float size = (float) (Math.sqrt(halfHeight * halfHeight + halfWidth * halfWidth) * 0.1) * 0.25F;
                    // The arrow is built around the origin, pointing up toward negative y; the
                    // matrix below moves and turns it.
                    Path arrowPath = planeIndicator.arrowPath;
                    arrowPath.rewind();
                    float doubleSize = 2.0F * size;
                    arrowPath.moveTo(-2.5F * size, doubleSize);
                    arrowPath.lineTo(0.0F, -3.0F * size);
                    arrowPath.lineTo(2.5F * size, doubleSize);
                    arrowPath.lineTo(0.1F, size);
                    arrowPath.lineTo(-0.1F, size);
                    arrowPath.close();
                    double dx = planeIndicator.arrowX - halfWidth;
                    double dy = planeIndicator.arrowY - halfHeight;
                    double length = Math.sqrt(dy * dy + dx * dx);
                    Canvas canvas = renderTarget.canvas;
                    float[] values = planeIndicator.matrixValues;
                    // The 2×3 part of the matrix is a rotation plus a move to the canvas centre.
                    // cos = −dy/len and sin = dx/len turn the up-pointing tip (0, −1) into (dx,
                    // dy)/len, so the arrow points from the screen centre toward the target. A
                    // target straight to the right of centre gives cos 0 and sin 1, a quarter turn
                    // clockwise.
                    float cos = values[0] = -(float) (dy / length);
                    float sin = (float) (dx / length);
                    values[1] = -sin;
                    values[2] = canvas.getWidth() * 0.5F;
                    values[3] = sin;
                    values[4] = cos;
                    values[5] = canvas.getHeight() * 0.5F;
                    Matrix matrix = planeIndicator.matrix;
                    matrix.setValues(values);
                    canvas.save();
                    canvas.setMatrix(matrix);
                    canvas.drawPath(arrowPath, planeIndicator.paint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public final void onDepthReady() {
        runOnUiThread(new DepthReadyUiTask(this, 0));
    }

    @Override
    public final void onTap() {
        // A tap counts as hitting a locked tool only when all of these hold: the user is not pro,
        // the type is locked and differs from the view model's selected one, a session exists, and
        // neither autodetection nor video is on. Then, under lock, a last shape in a state other
        // than END or PROCESS decides alone, and it is locked only when OFF. With no shape, or
        // with an ended or processing one, the current hit decides.
        RulerType type = currentRulerType;
        boolean locked;
        check: {
            if (type == null || BuildFlags.isPro || !type.isToolLocked() || type == viewModel.selectedType.getValue()
                    || session == null || detectionActive || videoMode) {
                locked = false;
            } else {
                synchronized (lock) {
                    ArMeasureShape last = shapes.peekLast();
                    if (last != null) {
                        ArMeasureShape.MeasureState state = last.measureState;
                        if (state != ArMeasureShape.MeasureState.END && state != ArMeasureShape.MeasureState.PROCESS) {
                            locked = state == ArMeasureShape.MeasureState.OFF;
                            break check;
                        }
                    }
                    locked = hitResult.isHit();
                }
            }
        }
        // A tap that is not locked goes to the base behaviour unchanged.
        if (!locked) {
            super.onTap();
            return;
        }
        // The locked type's entry is searched in the catalog items with moreItem appended. Without
        // a match the tap also falls back to the base; otherwise the toolbar is asked for an
        // unlock with two callbacks, the second carrying the tapped type.
        ToolCatalog catalog = toolbarController.catalog;
        Event lockedItem = null;
        if (type != null) {
            for (Object item : CollectionsKt.plus(catalog.items, catalog.moreItem)) {
                if (((Event) item).type == type) {
                    lockedItem = (Event) item;
                    break;
                }
            }
        }
        if (lockedItem == null) {
            super.onTap();
            return;
        }
        toolbarController.requestUnlock(lockedItem, new UnlockToolCallback(this, 0), new SelectLockedToolCallback(0, this, type));
    }

    @Override
    public final void onShapeAdded() {
        FrameTimer timer = frameTimer;
        if (timer != null) {
            timer.lastFrameTime = 0L;
        }
    }

    @Override
    public final void onModeChanged(ShareTarget target) {
        // Every share request is logged first. PLAN and PHOTO then start a capture through
        // CaptureTasks with a task and its matching cancel task.
        AnalyticsLogger.logEvent(null, "show_share_layout");
        if (target == ShareTarget.PLAN) {
            CaptureTasks.run(this, new SharePlanTask(this, 0), new SharePlanCancelTask(this, 0));
            return;
        }
        if (target == ShareTarget.PHOTO) {
            CaptureTasks.run(this, new SharePhotoTask(this), new SharePhotoCancelTask(this));
        }
    }

    @Override
    public final void onPlanesLost() {
        // Mirrors onPlanesReady. The lost task is posted only on the transition into
        // PLANES_DETECTION_MESSAGE_IS_SHOWING, and clearing planesSearching lets the next ready
        // callback through.
        super.onPlanesLost();
        if (planesMessageState == PlanesMessageState.PLANES_DETECTION_MESSAGE_IS_SHOWING) return;        // message is already showing
        planesMessageState = PlanesMessageState.PLANES_DETECTION_MESSAGE_IS_SHOWING;
        planesSearching = false;
        runOnUiThread(new PlanesLostUiTask(this, 0));
    }

    @Override
    public final void refreshToolbox() {
        runOnUiThread(new ToolboxRefreshTask(this, 0));
    }

    @Override
    public final void setSelectionState(ARBaseActivity.SelectionState state) {
        // In a non-default selection mode during autodetection, selecting starts the circle mask
        // showing, and deselecting hides it and resets the overlay. The deferred UI task is posted
        // for every state.
        super.setSelectionState(state);
        if (state == ARBaseActivity.SelectionState.SELECTED) {
            if (selectionMode != defaultSelectionMode && detectionActive) {
                showDrawingHint();
            }
        } else if (state == ARBaseActivity.SelectionState.NOT_SELECTED && selectionMode != defaultSelectionMode && detectionActive) {
            hideDrawing();
            pathOverlay.reset();
        }
        runOnUiThread(new DeferredActionRunnable(this, 0));
    }

    @Override
    public final void onDrawStateChanged(ARulerActivity.DrawState ds) {
        // States other than NULL and NOT_TO_DRAW are recorded as null when the hit has no pose, so
        // a drawable state is not remembered for a frame with nothing under the aim.
        if (hitResult.getPose() == null && ds != ARulerActivity.DrawState.NULL && ds != ARulerActivity.DrawState.NOT_TO_DRAW) {
            synchronized (elementQueue) {
                elementQueue.states.add(null);
            }
        }
        else {
            synchronized (elementQueue) {
                elementQueue.states.add(ds);
            }
        }

        synchronized (elementQueue) {
            // skip the update when the whole history holds the same state
            if (elementQueue.states.size() == elementQueue.states.capacity) {
                final ARulerActivity.DrawState hinterState = elementQueue.states.get(0);
                boolean changed = false;
                for (int i = 1; i < elementQueue.states.size(); i++) {
                    if (hinterState != elementQueue.states.get(i)) {
                        changed = true;
                        break;
                    }
                }
                if (!changed)
                    return;
            }
        }
        // No hint update is posted while recording.
        if (!recording) {
            runOnUiThread(new DrawStateHintTask(this, 0));
        }
    }

    @Override
    public final void onRecordingStopped() {
        ShareTarget target = ShareTarget.PLAN;
        // After recording, the archive task runs through CaptureTasks, paired with its cancel
        // runnable.
        CaptureTasks.run(this, new ArchiveOpenTask(this), new DispatchRunnable7(this, 0));
    }

    public final boolean hasFinishedElements() {
        // True as soon as any shape's config is marked finished; an empty list gives false.
        synchronized (lock) {
            for (ArMeasureShape s : shapes) {
                if (s.config.finished)
                    return true;
            }
            return false;
        }
    }

    /**
     * Removes the last shape only while it is unfinished and returns whether it did, which lets
     * the back key undo a shape in progress before exiting. The shape is marked END first. For a
     * HEAP shape the cached depth map is dropped and the heap renderer removes the item. A
     * finished last shape is never removed here.
     */
    public final boolean undoLastElement() {
        synchronized (lock) {
            final ArMeasureShape last = shapes.peekLast();
            if (last != null && last.measureState != ArMeasureShape.MeasureState.END) {
                last.measureState = ArMeasureShape.MeasureState.END;
                if (last.measureType == RulerType.HEAP) {
                    if (pointCloudConfig != null) pointCloudConfig.cachedDepthMap = null;
                    heapRenderer.removeItem((ArRulerOverlay) last);
                }
                shapes.remove(shapes.size() - 1);
                return true;
            }
            return false;
        }
    }

    public final void collapseBottomSheet() {
        // The ordinary UI fades back in while the sheet slides down by its own height over 300 ms
        // with a decelerating curve. SlideDownListener receives the animation events.
        AnalyticsLogger.logEvent(null, "collapse_bottom_sheet");
        // fade in the ordinary UI layout
        ordinaryUiLayout.animate()
                .alpha(1.0f)
                .withStartAction(new DisableSelectButtonTask(this, 0)).withEndAction(new ActivityBottomSheetTask(this, 0))
                .start();

        // animate sliding down of bottomSheet
        View sheet = bottomSheet;
        Animation slideDown = new TranslateAnimation(0f, 0f, 0f, sheet.getHeight());
        slideDown.setDuration(300);
        slideDown.setInterpolator(new DecelerateInterpolator());
        slideDown.setAnimationListener(new SlideDownListener(sheet));
        sheet.startAnimation(slideDown);
    }

    public final void expandBottomSheet() {
        // The ordinary UI fades out while the sheet slides up from one sheet height below over 300
        // ms, and any shown AR hint is removed afterwards. Making the sheet VISIBLE first also
        // makes onKeyDown and onResetPlaneClicked treat it as open.
        AnalyticsLogger.logEvent(null, "expand_bottom_sheet");
        // fade out the ordinary UI layout
        ordinaryUiLayout.animate()
                .alpha(0.0f)
                .withEndAction(new RunnableTask(this, 0))
                .start();

        // animate sliding up of bottomSheet
        View sheet = bottomSheet;
        sheet.setVisibility(View.VISIBLE);
        Animation slideUp = new TranslateAnimation(0f, 0f, sheet.getHeight(), 0f);
        slideUp.setDuration(300);
        slideUp.setInterpolator(new DecelerateInterpolator());
        slideUp.setAnimationListener(new SlideUpListener(sheet));
        sheet.startAnimation(slideUp);

        ArHintManager hintManager = arHintManager;
        Log.d(ArHintManager.TAG, "handleBottomSheetExpanding");
        if (hintManager.hintShown) {
            hintManager.removeCurrentArHint(true, null);
        }
    }

    /**
     * Sets captureState only when no capture task is running, a shape exists, and the last shape is
     * finished. A plan render also needs at least one contour. Each failed check shows a toast and
     * leaves captureState unchanged.
     */
    public final void startCapture(ARulerActivity.CaptureState cs) {
        // The in-progress check runs before the lock is taken, so a busy capture is reported
        // without touching the shape list.
        if (CaptureTasks.inProgress) {
            ToastHolder.show(this, getString(R.string.task_not_finished));
            return;
        }
        synchronized (lock) {
            ArMeasureShape last = shapes.peekLast();
            if (last == null) {
                ToastHolder.show(this, getString(R.string.no_elements_to_capture));
                return;
            }
            else if (last.measureState != ArMeasureShape.MeasureState.END) {
                ToastHolder.show(this, getString(R.string.finish_element));
                return;
            }
            else if (cs == ARulerActivity.CaptureState.RENDER_PLAN) {
                PlanData planData = planViewHolder.planData;
                // A null contour list counts as zero contours, which blocks the plan render.
                int contoursCount = (planData.getContours() == null) ? 0 : planData.getContours().size();
                if (contoursCount < 1) {
                    ToastHolder.show(this, getString(R.string.no_horizontal_elements));
                    return;
                }
            }
        }

        // captureState is written after the lock is released, and only when every check passed.
        captureState = cs;
    }

    @Override
    public final void onRenderHook() {
        runOnUiThread(new HintsRefreshTask(this, 0));
    }

    public final void animateUiIn() {
        // Both views fade out: the load indicator over the short animation time and the advice
        // layout over 50 ms.
        ViewFadesKt.fadeOut(loadIndicator, shortAnimDuration, null);
        ViewFadesKt.fadeOut(adviceLayout, 50, null);
    }

    public final void hideDrawing() {
        // A fully hidden mask is left in HIDE so the hide animation does not restart. Any other
        // state switches to HIDING, which onFrameUpdate animates down to HIDE.
        if (pathOverlay.circles.state != CircleAnimation.State.HIDE)
            pathOverlay.circles.state = CircleAnimation.State.HIDING;       // need to hide circles
        drawingHidden = true;
    }

    public final void hideCreateNodeButtons() {
        createNodeWaveView.setVisibility(View.GONE);
        createNodeButton.setVisibility(View.GONE);
    }

    public final boolean isPlaneHit() {
        // Plane hits are ignored until onPlaneDetectionEnd has set planeDetectionEnded.
        return planeDetectionEnded && hitResult.isHit();
    }

    /**
     * Decides whether the last shape can be stopped now. A null or uninitialised shape gives
     * false, and a ReadyCheck shape answers with isReady. Otherwise only non-auto arbitrary
     * polygons or volumes qualify, and only when hit testing is off on their contour and it has
     * enough points.
     */
    public final boolean isElementEditable(final ArMeasureShape last) {
        synchronized (lock) {
            boolean editable = false;
            if (last != null) {
                if (!last.initialized) {
                    return false;
                }
                if (last instanceof ReadyCheck) {
                    return ((ReadyCheck) last).isReady();
                }
                if (!last.measureType.isArbitraryPolygon() && !last.measureType.isArbitraryVolumeType()) {
                    return false;
                }
                if (last.measureType.isAutoType()) {
                    return false;
                }
                if (last.measureType.isArbitraryPolygon()) {
                    final PolygonMeasurement polygon = (PolygonMeasurement) last;
                    if (!polygon.hitTestEnabled) {
                        final boolean reversed = polygon.reversed;
                        final List<Vector3> points = polygon.transformedPoints;
                        // A reversed contour needs at least two points and a normal one at least
                        // three: a normal polygon with 3 transformed points is editable, and with
                        // 2 it is not.
                        if (reversed ? points.size() > 1 : points.size() > 2) {
                            editable = true;
                        }
                    }
                    return editable;
                }
                if (last.measureType.isArbitraryVolumeType()) {
                    final RulerPolygon volume = (RulerPolygon) last;
                    // A volume already marked ready can no longer be stopped, whatever its contour
                    // holds.
                    if (volume.ready)
                        return false;

                    final PolygonMeasurement contour = volume.delegate;
                    if (!contour.hitTestEnabled) {
                        final boolean reversed = contour.reversed;
                        final List<Vector3> contourPoints = contour.transformedPoints;
                        if (reversed ? contourPoints.size() > 1 : contourPoints.size() > 2) {
                            editable = true;
                        }
                    }
                    return editable;
                }
                return false;
            }
        }
        return false;
    }

    public final void changeTool(RulerType tl) {
        // Recomputes the lock for tl, but the toolbar is re-selected with currentRulerType before
        // the base tap runs.
        toolLocked = shouldLockTool(tl, tl.isToolLocked());
        toolbarController.selectType(currentRulerType);
        super.onTap();
    }

    @Override
    public final boolean isPointCloudMode() {
        // True only while a last shape exists and is unfinished; an empty list gives false.
        synchronized (lock) {
            ArMeasureShape lastShape = shapes.peekLast();
            if (lastShape == null)
                return false;

            return lastShape.measureState != ArMeasureShape.MeasureState.END;
        }
    }

    public final void updateBottomMargin() {
        RulerHost controller = toolbarController;

        // The banner counts as shown only while the static banner exists and the settings report
        // it shown.
        final ArCoreInitializer ads = settings;
        final boolean ad_was_banner_shown;
        if (ArCoreInitializer.banner == null) {
            ad_was_banner_shown = false;
        } else {
            ad_was_banner_shown = ads.bannerShown;
        }

        // The cast needs the toolbar's layout params to be ConstraintLayout ones; any other parent
        // would throw here.
        final ViewGroup.MarginLayoutParams lineLayoutParam = (ConstraintLayout.LayoutParams) controller.toolbarView.getLayoutParams(); //Line layout params
        // 10 dp converted to pixels, used as the bottom padding whenever no banner is in the way.
        int tb = DensityUtils.dpToPx(10);

        // Pro users and users without a visible banner get the same layout: no bottom margin and
        // 10 dp of bottom padding. A visible banner moves the toolbar up by 72 dp with no padding.
        if (BuildFlags.isPro) {
            lineLayoutParam.bottomMargin = 0;
            controller.toolbarView.setPadding(0, controller.toolbarView.getPaddingTop(), 0, tb);
            controller.toolbarView.setLayoutParams(lineLayoutParam);
            return;
        }

        if (ad_was_banner_shown) {
            lineLayoutParam.bottomMargin = DensityUtils.dpToPx(72);
            controller.toolbarView.setPadding(0, controller.toolbarView.getPaddingTop(), 0, 0);
            controller.toolbarView.setLayoutParams(lineLayoutParam);
        } else {
            lineLayoutParam.bottomMargin = 0;
            controller.toolbarView.setPadding(0, controller.toolbarView.getPaddingTop(), 0, tb);
            controller.toolbarView.setLayoutParams(lineLayoutParam);
        }
    }

    /**
     * Adds the seconds since sessionStartSec to sessionSeconds; onResume sets the start and each
     * call moves it to now. For
     * example, start 1000, now 1065 and 30 already stored gives 95.
     */
    public final void accumulateSessionTime() {
        // Both timestamps are truncated to whole seconds before they are subtracted.
        final long nowSec = System.currentTimeMillis() / 1000L;
        sessionSeconds = nowSec - sessionStartSec + sessionSeconds;
        // Moving the start to now keeps repeated calls from onPause, onExitRequested and
        // openShareDialog from counting the same seconds twice.
        sessionStartSec = nowSec;
    }

    public final void onPlaneDetectionEnd() {
        AnalyticsLogger.logEvent(null, "plane_detection_end");
        // Elapsed milliseconds are narrowed to int and logged as whole seconds, so 4500 ms logs
        // "4".
        int detectionTime = (int) (System.currentTimeMillis() - planeDetectionStartTime);
        planeDetectionTimeMs = detectionTime;
        long seconds = detectionTime / 1000;
        Map<String, String> params = Collections.singletonMap("time", String.valueOf(seconds));
        AnalyticsEvents.logEvent("planes_detection_time_sec", params);

        searchIndicator.setVisibility(View.INVISIBLE);
        // From here on isPlaneHit can report hits. The search indicator is already hidden; the
        // load and advice views fade, nothing is selected and first-run hints may be scheduled.
        planeDetectionEnded = true;
        animateUiIn();
        setSelectionState(ARBaseActivity.SelectionState.NOT_SELECTED);
        showFirstRunHints();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 103 during tutorial stage 2 moves the tutorial on to stage 3;
        // resultCode and data are not read.
        if (requestCode == 103 && BuildFlags.tutorialStage == 2) {
            BuildFlags.setTutorialStage(3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first because it performs the Hilt injection that viewModel and
        // permissionHelper need below.
        super.onCreate(savedInstanceState);
        // The selected type is cleared only on a fresh start, so a recreated activity keeps its
        // selection.
        if (savedInstanceState == null) {
            viewModel.selectedType.setValue(null);
        }
        boolean advancedPlanes = BuildFlags.advancedPlanes;
        Bundle enterParams = new Bundle();
        enterParams.putString("advanced_planes", advancedPlanes ? "on" : "off");
        AnalyticsLogger.logEvent(enterParams, "ar_measurement_enter");
        shortAnimDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        contentView = findViewById(android.R.id.content);
        elementCounter = 0;
        permissionHelper.connect(this);

        ImageView backButton = findViewById(R.id.back_btn_raiv);
        // The back button is kept as overlayImage; its click listener is attached further down.
        overlayImage = backButton;
        ViewEffects.addPressEffect(backButton);

        ImageView settingsButton = findViewById(R.id.button_settings);
        ViewEffects.addPressEffect(settingsButton);
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        bottomSheet = findViewById(R.id.bottom_sheet);
        findViewById(R.id.closeBottomSheetButton).setOnClickListener(new MainUiClickListener3(this));
        // The toolbar controller is created before updateBottomMargin, which reads its toolbar
        // view.
        toolbarController = new RulerHost(this, currentRulerType, viewModel);
        // shouldLockTool reads viewModel.selectedType, which was already cleared above on a fresh
        // start.
        toolLocked = shouldLockTool(currentRulerType, currentRulerType.isToolLocked());

        bottomLayout = findViewById(R.id.bottomLayout);
        ordinaryUiLayout = findViewById(R.id.ordinary_ui_rl);
        selectElementButton = findViewById(R.id.select_element_btn);
        createNodeWaveView = findViewById(R.id.create_node_wave_animation);
        createNodeButton = findViewById(R.id.create_node_btn);
        elementIcon = findViewById(R.id.element_icon);
        planLayout = findViewById(R.id.plan_layout);
        savePlanButton = findViewById(R.id.activity_main_save_plan_button);
        adviceLayout = findViewById(R.id.adviceLayout);
        searchIndicator = findViewById(R.id.searchIndicator);
        loadIndicator = findViewById(R.id.loadIndicator);
        toolsHint = findViewById(R.id.ar_main_hint_tools);
        topPlaneLayout = findViewById(R.id.topPlane);
        flashButton = findViewById(R.id.button_flash_toggle);
        pathOverlay = new PathOverlay(this);
        planeIndicator = new PlaneIndicator(this);
        activePathOverlay = pathOverlay;
        // The hint manager needs ordinaryUiLayout and the plane indicator's view, so it is built
        // only after both exist, and it gets a Handler on the main looper.
        arHintManager = new ArHintManager(this, ordinaryUiLayout, planeIndicator.indicatorView, currentRulerType, new Handler(Looper.getMainLooper()));

        topPlaneLayout.setOnClickListener(new TopPlaneClickListener(this));

        updateBottomMargin();

        recordingView.generationListener = new TakePhotoVideoView.GenerationListener() {
            public final ResetGenerationTask resetTask = new ResetGenerationTask(this, 0);

            // A long press on the capture button records the session; the end of the video stops it.
            @Override
            public void startVideoRecording() { startRecordingAsync(); }

            @Override
            public void onVideoCompleted(ShareTarget target) { stopRecordingAsync(true); }
        };

        ArStateController state = new ArStateController();
        // Without mainUI yet, setState only stores the state.
        state.setState(ArStateController.ArState.PLANES_SEARCH, false);
        arState = state;
        state.mainUI = new PlanesSearchCallback(this);
        state.resetUI = new PlanesSearchCallback(this);

        updateElementIcon();

        uiBridge = new MainUiBridge(this);

        savePlanButton.setOnClickListener(new PlanButtonClickListener(this));
        planLayout.setOnClickListener(new ActivityClickListener());
        qualityListener = new QualityChangeListener(this);
        selectElementButton.setOnClickListener(new SelectElementClickListener(this));
        createNodeButton.setOnClickListener(new CreateNodeClickListener(this));
        // A tap that starts a shape sets its first point.
        measureListener = () -> advanceTutorial(1);
        overlayImage.setOnClickListener(new MainUiClickListener2(this));
        ViewEffects.addPressEffect(flashButton);
        flashButton.setOnToggleChangeListener(new FlashToggleListener(this, 0));

        // collect the selected tool type while the activity is alive
        ToolSelectionModel model = viewModel;
        LambdaAdapter onTypeLoaded = new LambdaAdapter(this, 0);
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        // The collection runs on the main dispatcher inside the activity's lifecycle scope, so it
        // is cancelled when the activity is destroyed.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new CollectSelectedToolTask(this, model, onTypeLoaded, null));
    }

    @Override
    public void onDestroy() {
        // The selected type is cleared only when the activity is really finishing, not on a
        // configuration change.
        if (isFinishing()) {
            viewModel.selectedType.setValue(null);
        }
        // While the share dialog is open, its temporary image is deleted. In VIDEO mode the
        // temporary video is deleted too, and an active player is released.
        if (ShareDocumentDialog.isShowing()) {
            FileUtils.deleteByPath(AppStorage.tempImagePath);
            if (ShareDocumentDialog.shareMode == DocumentDataModel.Type.PLAN) {
                FileUtils.deleteByPath(AppStorage.tempImagePath);
            } else if (ShareDocumentDialog.shareMode == DocumentDataModel.Type.PHOTO) {
                FileUtils.deleteByPath(AppStorage.tempImagePath);
            } else if (ShareDocumentDialog.shareMode == DocumentDataModel.Type.VIDEO) {
                FileUtils.deleteByPath(AppStorage.tempVideoPath);
                final PlaybackView videoView = ShareDocumentDialog.videoView;
                if (videoView == null) {
                    // The throw reproduces a Kotlin lateinit access failure when the dialog holds
                    // no video view.
                    Intrinsics.throwUninitializedPropertyAccessException("videoView");
                    throw null;
                }
                if (videoView.active)
                    videoView.releasePlayer();
            }
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The soft-left key ends a running recording. Back first closes an open bottom sheet, then
        // undoes an unfinished shape, and only then starts the exit flow; back is always consumed
        // here.
        if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT && recording) {
            onRecordingStateChanged(false);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomSheet.getVisibility() == View.VISIBLE) {
                collapseBottomSheet();
                return true;
            }
            if (undoLastElement()) {
                return true;
            }

            onExitRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Share-dialog video playback is paused along with the activity, the interval is added to
        // the session time, and the flash toggle is reset to off.
        if (ShareDocumentDialog.isShowing() && ShareDocumentDialog.shareMode == DocumentDataModel.Type.VIDEO) {
            final PlaybackView videoView = ShareDocumentDialog.videoView;
            if (videoView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("videoView");
                throw null;
            }
            videoView.pause();
        }

        accumulateSessionTime();
        flashButton.setToggled(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        analyticsTracker.log("AR");
        // Starts a new timing interval, which onPause, the exit flow or openShareDialog will
        // close.
        sessionStartSec = System.currentTimeMillis() / 1000L;

        if (ShareDocumentDialog.isShowing() && ShareDocumentDialog.shareMode == DocumentDataModel.Type.VIDEO) {
            final PlaybackView videoView = ShareDocumentDialog.videoView;
            if (videoView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("videoView");
                throw null;
            }
            // A prepared share video is seeked to 1 ms when the activity returns.
            if (videoView.prepared)
                videoView.mediaPlayer.seekTo(1);
        }
    }

    public final void onExitRequested() {
        // Seconds are accumulated first, so the rate payload below carries the full
        // sessionSeconds.
        accumulateSessionTime();
        final Context ctx = getApplicationContext();
        new EnterCounter(ctx);
        // The stored AR enter count is incremented only when frameCounter is above zero, and a
        // missing value counts as 0; a stored 2 becomes 3.
        if (frameCounter > 0) {
            DataStore<Preferences> store = RateDataStore.get(ctx);
            Integer storedCount = PreferenceStore.get(store, EnterCounter.arEnterCountKey);
            int count = storedCount != null ? storedCount : 0;
            DataStore<Preferences> updateStore = RateDataStore.get(ctx);
            count++;
            PreferenceStore.set(updateStore, EnterCounter.arEnterCountKey, count);
        }
        Integer arEnterCount = PreferenceStore.get(RateDataStore.get(ctx), EnterCounter.arEnterCountKey);
        // With a positive count, the rate dialog helper gets an interstitial launcher, finish as
        // its callback, and a payload of session seconds and detection time. When it returns
        // false, the activity finishes at once. A count of 0 finishes directly.
        if ((arEnterCount != null ? arEnterCount : 0) > 0) {
            final ArCoreInitializer ads = this.settings;
            Objects.requireNonNull(ads);
            if (!RateDialogHelper.showRateDialogOnce(this, new InterstitialLauncher(ads), this::finish,
                    new RateLogPayload("AR_SESSION", sessionSeconds, planeDetectionTimeMs))) {
                finish();
            }
            return;
        }
        finish();
    }

    public final void onResetPlaneClicked() {
        // Nothing happens while the bottom sheet is open or hints are disabled. A hint already
        // showing is removed first, with ResetPlaneHintTask to follow; otherwise the reset-plane
        // hint is shown on topPlaneLayout straight away.
        if (bottomSheet.getVisibility() == View.VISIBLE) return;
        ArHintManager hintManager = arHintManager;
        Log.d(ArHintManager.TAG, "handleResetPlaneButtonShowed");
        if (!BuildFlags.hintsDisabled) {
            if (hintManager.hintShown) {
                hintManager.removeCurrentArHint(true, new ResetPlaneHintTask(hintManager, R.string.reset_plane));
                return;
            }
            hintManager.showArHint(topPlaneLayout, R.string.reset_plane, true);
        }
    }

    /**
     * The AR hints' tutorial moves on to stage (1: a shape's first point is set, 2: a measurement is
     * finished), never back; a shown hint fades and the stage's hint follows.
     */
    public final void advanceTutorial(int stage) {
        // Equal or lower stages return here, so repeated calls for the same stage change nothing.
        if (BuildFlags.tutorialStage >= stage) return;
        BuildFlags.setTutorialStage(stage);
        arHintManager.removeCurrentArHint(true, new HintsRefreshTask(this, 0));
    }

    public final void hideResetPlaneHint() {
        ArHintManager hintManager = arHintManager;
        Log.d(ArHintManager.TAG, "handleResetPlaneButtonShowed");
        // Unlike onResetPlaneClicked, this removes whatever hint is current and schedules nothing
        // after it.
        if (hintManager.hintShown) {
            hintManager.removeCurrentArHint(true, null);
        }
    }

    public final boolean shouldLockTool(RulerType rt, boolean super_lock) {
        // Pro users never lock. Otherwise a tool locks only when it is non-null, locked by itself
        // and not the selected type, so a locked type equal to the view model's selection stays
        // usable.
        if (BuildFlags.isPro) return false;
        return rt != null &&
                super_lock &&
                !(rt == viewModel.selectedType.getValue());
    }

    public final void setToolType(RulerType tl) {
        // The new type is stored and passed to the hint manager, which shows the heap hint unless
        // a hint is already appearing. The type is then re-selected in the toolbar before the
        // plane fitter is switched.
        currentRulerType = tl;
        BuildFlags.saveRulerType(currentRulerType);
        ArHintManager hintManager = arHintManager;
        RulerType newType = currentRulerType;
        String tag = ArHintManager.TAG;
        Log.d(tag, "setNewType: " + newType);
        hintManager.toolManager = newType;
        if (newType == RulerType.HEAP) {
            Log.d(tag, "handleHeapSelecting");
            if (hintManager.hintShown) {
                Log.d(tag, "handleHeapSelecting: return, arHint is still appearing");
            } else {
                hintManager.showArHint(selectElementButton, R.string.hint_heap_text, false);
            }
        }
        toolbarController.selectType(currentRulerType);
        // The plane fitter is active only for POLYLINE_3D, where it is attached to pointCloudConfig.
        // For any other tool it is detached and its inliers are cleared under its lock.
        if (tl == RulerType.POLYLINE_3D) {
            touchPair.enabled = true;
            if (pointCloudConfig != null) pointCloudConfig.cachedFrame = touchPair;
        }
        else {
            touchPair.enabled = false;
            if (pointCloudConfig != null) pointCloudConfig.cachedFrame = null;
            synchronized (touchPair.lock) {
                touchPair.inliers.clear();
            }
        }
    }

    public final void setElementIconVisibility(int visibility) {
        selectElementButton.setVisibility(visibility);
        elementIcon.setVisibility(visibility);
        // Once the icon is visible, a multipoint tool at tutorial stage 1 schedules the element
        // icon hint one second later on the hint manager's host view.
        if (visibility == View.VISIBLE) {
            ArHintManager hintManager = arHintManager;
            String tag = ArHintManager.TAG;
            Log.d(tag, "handleElementIconVisibility");
            if (hintManager.toolManager.isMultipointTool() && BuildFlags.tutorialStage == 1) {
                Log.d(tag, "handleElementIconVisibility: manageArHint");
                hintManager.hostView.postDelayed(new ElementIconHintTask(hintManager, 0), 1000L);
            }
        }
    }

    public final void setAdviceVisible(boolean isVisible) {
        final AdviceLayout adv = adviceLayout;
        View adviceArea = adv.adviceArea;
        // true shows a single advice with no close button or progress and stops the animator.
        // false shows the multiple-advice view with its close button and progress, marks advice
        // visible and schedules from the current index with no delay. Both paths fade the layout
        // in.
        if (isVisible) {
            if (adviceArea == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceArea");
                throw null;
            }
            adviceArea.setClickable(false);
            View adviceClose = adv.adviceClose;
            if (adviceClose == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceClose");
                throw null;
            }
            adviceClose.setVisibility(View.GONE);
            View adviceMultiple = adv.adviceMultiple;
            if (adviceMultiple == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceMultiple");
                throw null;
            }
            adviceMultiple.setVisibility(View.GONE);
            View adviceSingle = adv.adviceSingle;
            if (adviceSingle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceSingle");
                throw null;
            }
            adviceSingle.setVisibility(View.VISIBLE);
            View progress = adv.progressView;
            if (progress == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progress");
                throw null;
            }
            progress.setVisibility(View.GONE);
            ValueAnimator animator = adv.animator;
            // Listeners are removed before cancel, so none of them reacts to the cancellation.
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        } else {
            if (adviceArea == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceArea");
                throw null;
            }
            adviceArea.setClickable(true);
            View adviceMultiple = adv.adviceMultiple;
            if (adviceMultiple == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceMultiple");
                throw null;
            }
            // The layout listener is added before the multiple view is made visible, so it is in
            // place for the layout pass that follows.
            adviceMultiple.getViewTreeObserver().addOnGlobalLayoutListener(new AdviceLayoutListener(adv));
            View adviceClose = adv.adviceClose;
            if (adviceClose == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceClose");
                throw null;
            }
            adviceClose.setVisibility(View.VISIBLE);
            View multipleView = adv.adviceMultiple;
            if (multipleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceMultiple");
                throw null;
            }
            multipleView.setVisibility(View.VISIBLE);
            View adviceSingle = adv.adviceSingle;
            if (adviceSingle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adviceSingle");
                throw null;
            }
            adviceSingle.setVisibility(View.GONE);
            View progress = adv.progressView;
            if (progress == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progress");
                throw null;
            }
            progress.setVisibility(View.VISIBLE);
            adv.adviceVisible = true;
            adv.scheduleAdvice(0L, adv.currentIndex, true);
        }

        ViewFadesKt.fadeIn(shortAnimDuration, adviceLayout);
    }

    public final void showDrawingHint() {
        // Counterpart of hideDrawing: a fully shown mask stays in SHOW, and any other state starts
        // SHOWING.
        if (pathOverlay.circles.state != CircleAnimation.State.SHOW)
            pathOverlay.circles.state = CircleAnimation.State.SHOWING;     // need to show circles
        drawingHidden = false;
    }

    public final void showFirstRunHints() {
        // Runs only on a first run and while firstRunShown is false. The two hint runnables are
        // posted 400 ms and 700 ms later on the content view, and the stored first-run flag is
        // cleared.
        if (BuildFlags.firstRun && !firstRunShown) {
            contentView.postDelayed(new ActivityHintRunnable(this, 0), 400L);
            contentView.postDelayed(new ToolsHintRunnable(this, 0), 700L);
            BuildFlags.setFlag("first run aruler", false);
        }
    }

    public final void showPlaneIndicator() {
        if (BuildFlags.advancedPlanes && showPlanePointer) {
            planeIndicator.show();
        }
    }

    public final void openShareDialog(DocumentDataModel.Type type) {
        // The session time is accumulated before the dialog opens. sharedFilePath is passed as it
        // stands, so it must be written before this call, and ShareClosedCallback receives the
        // close.
        accumulateSessionTime();
        String path = sharedFilePath;
        ShareClosedCallback callback = new ShareClosedCallback(this);
        ArCoreInitializer ads = this.settings;
        ShareDocumentDialog.show(this, path, "ARulerMainUIActivity", type, callback, ads, false);
    }
}

/*
 * Runs the main AR measuring screen on top of the AR session inherited from ARulerActivity. It
 * wires the tool panels, buttons, plane-selection overlay, hints, banner and premium UI, and share
 * dialog. Session and renderer callbacks update shared fields and post their UI work through
 * runOnUiThread. Each frame, onDrawFrame paints the plane-selection dim overlay and a plane-hint
 * arrow onto the UI renderer's canvas. Element-list access is guarded by elementsLock, and aim
 * results by a history that locks on itself. Storage-dependent actions go through
 * runWithStoragePermission, whose stored callback is completed in onRequestPermissionsResult.
 */
package com.alreno.aruler;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.BannerAdManager;

import ar.ArState;

import callbacks.PermissionCallback;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alreno.aruler.plan.PlanData;
import com.alreno.aruler.plan.PlanLayout;
import com.alreno.aruler.ui.AdviceLayout;
import com.alreno.aruler.ui.Hint;
import com.alreno.aruler.ui.TakePhotoVideoView;
import com.alreno.aruler.ui.VideoView;
import com.alreno.aruler.video_recording.PlaybackView;
import com.alreno.aruler.video_recording.VideoRecordableActivity;

import common.AppUtils;

import dialogs.PremiumDialog;

import drawables.DrawableLoader;

import export.ExportItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.IntStream;

import mainui.AdManagerTask;
import mainui.AutoDetectToolClickListener;
import mainui.AutoDetectToolList;
import mainui.DeviceSupport;
import mainui.ExitDialogAction;
import mainui.HintArrowRunnable;
import mainui.MainUiButtonListener;
import mainui.MainUiCallbacks;
import mainui.MainUiClickListener;
import mainui.Permissions;
import mainui.PlanButtonListener;
import mainui.PlaneOverlay;
import mainui.ShareActions;
import mainui.StandardToolList;
import mainui.TakePhotoVideoClickListener;
import mainui.ToolInfo;
import mainui.ToolLockUpdater;
import mainui.UiStateRunnable;
import mainui.UiUpdateRunnable;

import model.Point3D;

import permissions.PermissionRequester;

import premium.AdsInitializer;
import premium.PremiumState;

import render.FrameTimer;
import render.UiGlRenderer;

import settings.AppSettings;
import settings.StoragePaths;

import shapes.ExtrudedShape;
import shapes.PolylineShape;
import shapes.Shape;

import share.ShareDialog;

import tasks.HintTask;

import text.Strings;

import tools.ToolItem;
import tools.ToolItemStyle;
import tools.ToolsAdapter;
import tools.ToolsDivider;

import units.Dimensions;

import utils.CollapseAnimationListener;
import utils.ExpandAnimationListener;
import utils.FileCleaner;
import utils.HintManager;
import utils.ShowHintRunnable;
import utils.TaskState;
import utils.Toasts;
import utils.ViewAnimations;

import views.AdviceLayoutListener;
import views.TakePhotoVideoRunnable;

public class ARulerMainUIActivity extends ARulerActivity implements PlaneSelector.Listener, PlaneHintController.Listener {

    /**
     * Maps each tool type to its icon, name string and optional demo video resource; the line,
     * angle and distance tools carry no video. buildToolItem and updateElementIcon both read it,
     * and a type missing from the map gives null resources in each.
     */
    public static final HashMap<Shape.Type, ToolInfo> TOOL_ITEMS = new HashMap<Shape.Type, ToolInfo>() {
        {
            put(Shape.Type.EDGE, new ToolInfo(R.drawable.ic_tool_line, R.string.line, null));
            put(Shape.Type.ANGLE, new ToolInfo(R.drawable.ic_tool_angle, R.string.angle, null));
            put(Shape.Type.DOT, new ToolInfo(R.drawable.ic_tool_distance, R.string.distance_tool, null));
            put(Shape.Type.POLYLINE, new ToolInfo(R.drawable.ic_tool_polyline, R.string.polyline, R.raw.polyline));
            put(Shape.Type.AUTOPOLYLINE, new ToolInfo(R.drawable.ic_tool_polyline_smooth, R.string.polyline_smooth, R.raw.polyline_smooth));
            put(Shape.Type.POLYGON, new ToolInfo(R.drawable.ic_tool_polygon, R.string.poly, R.raw.polygon));
            put(Shape.Type.AUTOPOLYGON, new ToolInfo(R.drawable.ic_tool_polygon_smooth, R.string.poly_smooth, R.raw.poly_smooth));
            put(Shape.Type.SQUARE, new ToolInfo(R.drawable.ic_tool_square, R.string.square, R.raw.square));
            put(Shape.Type.CIRCLE, new ToolInfo(R.drawable.ic_tool_circle, R.string.circle, R.raw.circle));
            put(Shape.Type.VOLUME, new ToolInfo(R.drawable.ic_tool_volume, R.string.volume, R.raw.volume));
            put(Shape.Type.AUTOVOLUME, new ToolInfo(R.drawable.ic_tool_volume_smooth, R.string.volume_smooth, R.raw.volume_smooth));
            put(Shape.Type.CUBE, new ToolInfo(R.drawable.ic_tool_cube, R.string.cube, R.raw.cube));
            put(Shape.Type.CYLINDER, new ToolInfo(R.drawable.ic_tool_cylinder, R.string.cylinder, R.raw.cylinder));
            put(Shape.Type.WALL, new ToolInfo(R.drawable.ic_tool_wall, R.string.walls, R.raw.walls));
            put(Shape.Type.AUTOWALL, new ToolInfo(R.drawable.ic_tool_wall_smooth, R.string.autowall, R.raw.curved_wall));
            put(Shape.Type.AUTODETECT_QUAD, new ToolInfo(R.drawable.ic_tool_auto_detect_rectangle, R.string.auto_detect_rectangle, R.raw.auto_detect_rectangle));
            put(Shape.Type.AUTODETECT_CIRCLE, new ToolInfo(R.drawable.ic_tool_auto_detect_circle, R.string.auto_detect_circle, R.raw.auto_detect_circle));
            put(Shape.Type.AUTODETECT_PRISM, new ToolInfo(R.drawable.ic_tool_auto_detect_box, R.string.auto_detect_box, R.raw.auto_detect_box));
        }
    };

    /**
     * Builds one tool-panel item. The icon, name and video come from TOOL_ITEMS, the lock flag
     * comes from the premium setting, and the selected flag comes from comparing the type with the
     * current tool.
     */
    public static ToolItem buildToolItem(ARulerMainUIActivity activity, Shape.Type type) {
        ToolInfo params = TOOL_ITEMS.get(type);
        Integer icon = params != null ? params.iconRes : null;
        Integer name = params != null ? params.nameRes : null;
        Integer animation = params != null ? params.videoRes : null;
        // Only the line, angle and distance tools stay free. For example, a CUBE item is locked
        // while AppSettings.isPremium is false and unlocked once it is true.
        boolean isPremiumLocked = type != Shape.Type.EDGE && type != Shape.Type.ANGLE && type != Shape.Type.DOT && !AppSettings.isPremium;
        boolean isSelected = currentTool == type;
        return new ToolItem(type, icon, name, animation, isPremiumLocked, isSelected);
    }

    // a polyline needs at least two nodes, a closed shape at least three
    public static boolean hasEnoughNodes(PolylineShape shape) {
        // A completed shape always yields false here, so canEditElement never treats it as
        // editable.
        if (shape.isCompleted) {
            return false;
        }
        if (shape.isOpenPath) {
            // For example, an open path with 2 nodes passes. A closed shape needs 3: it passes
            // with 3 nodes and fails with 2.
            return shape.nodes.size() > 1;
        }
        return shape.nodes.size() > 2;
    }

    /**
     * Holds the current controls state together with a listener and a callback. onCreate sets them
     * to a ShareActions and a MainUiCallbacks. onZoomHidden casts the callback to MainUiCallbacks,
     * so a callback of any other type fails there with a ClassCastException.
     */
    public static final class ControlsStateSwitcher {
        public interface ControlsStateListener {
        }

        public interface ControlsStateCallback {
        }

        public enum ControlsState {
            PLANES_SEARCH,
            PLANE_NOT_SELECTED,
            NORMAL,
            DRAWING,
            DRAWING_CAN_BE_STOP,
            INVISIBLE_WITHOUT_OBJ,
            AUTODETECT,
            VIDEO,
            ZOOM
        }

        public ControlsState state;
        public ControlsStateListener listener;
        public ControlsStateCallback callback;

        /**
         * Acts only in the ZOOM state: it fades the back button, plan layout and bottom bar back
         * in and may restart the plane hint arrow.
         */
        public final void onZoomHidden() {
            if (state == ControlsStateSwitcher.ControlsState.ZOOM) {
                MainUiCallbacks callbacks = (MainUiCallbacks) callback;
                ARulerMainUIActivity activity = callbacks.activity;
                Log.d("||||ARulerMainUIActivity", "controlsStateSwitcher: onZoomHide");
                ViewAnimations.fadeIn(activity.backButton, activity.shortAnimTime);
                ViewAnimations.fadeIn(activity.planLayout, activity.shortAnimTime);
                ViewAnimations.fadeIn(activity.bottomLayout, activity.shortAnimTime);
                // The arrow restarts only with advanced planes on and the arrow suppressed. Both
                // controller flags are set before the runnable is posted, so a second call made
                // before it runs does not post another one.
                if (AppSettings.advancedPlanes && activity.hintArrowSuppressed) {
                    PlaneHintController hintController = activity.planeHintController;
                    if (!hintController.isShowing && !hintController.isAnimating) {
                        hintController.isAnimating = true;
                        hintController.isShowing = true;
                        HintArrowRunnable task = new HintArrowRunnable(hintController, 0);
                        hintController.activity.runOnUiThread(task);
                    }
                }
            }
        }
    }
    public FrameTimer frameTimer;
    public ControlsStateSwitcher controlsStateSwitcher;
    public ConstraintLayout bottomLayout;
    public HintManager hintManager;
    public PlaneSelector planeSelector;
    public PlanLayout planLayout;
    public ImageView savePlanButton;
    public int photoCount, videoCount;
    /**
     * Counts SELECTED reports since the activity was created; setSelectState uses it to log the
     * first selection only once.
     */
    public int selectedPlaneCount;
    public long lastBackPressTime;
    /**
     * The platform's short animation duration in milliseconds, read once in onCreate and used for
     * the fades in this class.
     */
    public int shortAnimTime;
    //buttons
    public View selectElementButton, createNodeButton, createNodeWaveAnimation;
    public ImageView elementIcon;
    public View bottomSheet;
    public RecyclerView toolsRecyclerView;
    public ToolsAdapter toolsAdapter, autoDetectAdapter;
    public View ordinaryUiLayout;
    public ConstraintLayout premiumContainer;
    public Hint toolsHint;
    public View loadIndicator, searchIndicator;
    public AdviceLayout adviceLayout;
    public ImageView backButton;
    /**
     * Volatile, so a write made on one thread is visible where onSetupFinished and hasTrackingHit
     * read it on another.
     */
    public volatile boolean hasHitResult = false;
    /**
     * Makes showFirstRunHints act at most once per activity instance.
     */
    public boolean firstRunHintsShown = false;
    public enum ShareType {PLAN, PHOTO, VIDEO}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. This method sets no layout itself, yet it expects the
        // looked-up views and inherited members such as takePhotoVideoView, planHolder and
        // uiHandler to be ready after that call.
        super.onCreate(savedInstanceState);

        // Analytics parameters report the audio and advanced-planes settings as "on" or "off".
        Bundle params = new Bundle();
        params.putString("audio", AppSettings.recordAudio ? "on" : "off");
        params.putString("advanced_planes", !AppSettings.advancedPlanes ? "off" : "on");
        FirebaseAnalytics analytics = AppUtils.firebaseAnalytics;
        analytics.logEvent("ar_measurement_enter", params);

        shortAnimTime = this.getResources().getInteger(android.R.integer.config_shortAnimTime);
        photoCount = 0;
        selectedPlaneCount = 0;
        videoCount = 0;

        AdsInitializer adsInitializer = new AdsInitializer();
        adsInitializer.register(this);

        backButton = findViewById(R.id.back_btn_raiv);
        // The back button's outline and shadow come from its background drawable, through
        // BackButtonOutlineProvider.
        AppUtils.applyOutline(backButton, new BackButtonOutlineProvider());

        bottomSheet = findViewById(R.id.bottom_sheet);
        View closeBottomSheetButton = findViewById(R.id.closeBottomSheetButton);
        // The close button on the bottom sheet runs the same collapse as the back key.
        closeBottomSheetButton.setOnClickListener(view -> collapseBottomSheet());

        // init auto detection tools panel
        boolean enableTof = DeviceSupport.hasDepthSensor();
        autoDetectAdapter = new ToolsAdapter(ToolItemStyle.RECTANGLE, false);
        ArrayList<ToolItem> autoDetectTools = new AutoDetectToolList(ARulerMainUIActivity.this, enableTof);
        autoDetectAdapter.setItems(autoDetectTools);

        RecyclerView autoDetectToolsRecyclerView = findViewById(R.id.toolsAutoDetect);

        ToolsDivider decorator = new ToolsDivider(this);
        Drawable horizontalSpace = DrawableLoader.load(this, R.drawable.divider_auto_detect_tools);
        // DrawableLoader can return null; throwing here stops the divider decoration from being
        // set up without a drawable.
        if (horizontalSpace == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        decorator.divider = horizontalSpace;

        autoDetectToolsRecyclerView.addItemDecoration(decorator);
        autoDetectToolsRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // The span count equals the tool count, so all auto-detect tools share one row; for
        // example, three tools give three columns. GridLayoutManager rejects a span count below 1,
        // so this list must not be empty.
        autoDetectToolsRecyclerView.setLayoutManager(new GridLayoutManager(this, autoDetectTools.size()));
        autoDetectToolsRecyclerView.setAdapter(autoDetectAdapter);
        // set listener
        autoDetectAdapter.clickListener = new AutoDetectToolClickListener(this);
        // init standard tools panel
        toolsAdapter = new ToolsAdapter(ToolItemStyle.CIRCLE_BIG, false);
        toolsAdapter.setItems(new StandardToolList(this));

        toolsRecyclerView = findViewById(R.id.tools_recycler_view);
        // The standard tools wrap in three columns, so nine tools fill three rows.
        toolsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        toolsRecyclerView.setAdapter(toolsAdapter);
        // Replaces the default overscroll glow with one tinted in the accent color; a new
        // EdgeEffect is made for each edge the view asks for.
        toolsRecyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory(){

            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView rv, int direction) {
                EdgeEffect edgeEffect=new EdgeEffect(ARulerMainUIActivity.this);
                edgeEffect.setColor(getColor(R.color.accentBlueLight));
                return edgeEffect;
            }
        });
        // set listener
        toolsAdapter.clickListener = new MainUiCallbacks(this);

        bottomLayout = findViewById(R.id.bottomLayout);
        ordinaryUiLayout = findViewById(R.id.ordinary_ui_rl);
        selectElementButton = findViewById(R.id.select_element_btn);
        createNodeWaveAnimation = findViewById(R.id.create_node_wave_animation);
        createNodeButton = findViewById(R.id.create_node_btn);
        elementIcon = findViewById(R.id.element_icon);

        planLayout = findViewById(R.id.plan_layout);
        savePlanButton = findViewById(R.id.activity_main_save_plan_button);

        adviceLayout = findViewById(R.id.adviceLayout);

        searchIndicator = findViewById(R.id.searchIndicator);
        loadIndicator = findViewById(R.id.loadIndicator);

        toolsHint = findViewById(R.id.ar_main_hint_tools);

        premiumContainer = findViewById(R.id.topPlane);

        // The PlaneHintController must exist before the HintManager, because its hintView is
        // passed in. The HintManager also receives currentTool as it stands at this moment.
        planeSelector = new PlaneSelector(this);
        planeHintController = new PlaneHintController(this);

        // Plane selection events from the base activity go to the PlaneSelector.
        selectionHandler = planeSelector;

        hintManager = new HintManager(this, bottomLayout, planeHintController.hintView, currentTool, uiHandler);

        // Both calls use premiumContainer and toolsRecyclerView, so they must come after the
        // lookups above.
        updatePremiumUi();
        updateBottomMargin();

        takePhotoVideoView.setGenerationListener(new TakePhotoVideoView.GenerationListener() {});

        // The controls switcher is built after hintManager and planeHintController, which
        // onZoomHidden reaches through the activity.
        controlsStateSwitcher = new ControlsStateSwitcher();
        controlsStateSwitcher.listener = new ShareActions(this, 0);
        controlsStateSwitcher.callback = new MainUiCallbacks(this);

        updateElementIcon();

        planController = new PlanController(this);

        savePlanButton.setOnClickListener(new MainUiClickListener(this, 2));

        planHolder.planButton.setOnClickListener(new PlanButtonListener(0));

        toolCallbacks = new MainUiCallbacks(this);

        selectElementButton.setOnClickListener(new MainUiButtonListener(this, 1));
        createNodeButton.setOnClickListener(new MainUiClickListener(this, 3));

        // The on-screen back arrow uses the same exit path that the system back key reaches last.
        backButton.setOnClickListener(view -> exitWithConfirm());

        logEvent("ARulerActivity_onCreate");
    }

    @Override
    public void setSelectState(ARBaseActivity.SelectionState state1) {
        // super.setSelectState runs first. The checks below then read previousSelectionState and
        // selectionState as that call leaves them.
        super.setSelectState(state1);
        if (state1 == ARBaseActivity.SelectionState.SELECTED) {
            selectedPlaneCount++;
            // log only the first selected plane since the activity was created
            if (selectedPlaneCount == 1) {
                logEvent("min_one_plane_selected_local");
            }
            // The overlay is scheduled only when the two selection fields differ and plane
            // selection is active, so a repeated SELECTED report with no change does not restart
            // its animation.
            if (previousSelectionState != selectionState && isPlaneSelectionActive) {
                scheduleShowOverlay();
            }
        } else if (state1 == ARBaseActivity.SelectionState.NOT_SELECTED) {
            if (previousSelectionState != selectionState && isPlaneSelectionActive) {
                scheduleHideOverlay();
                // Deselection also resets the selector, besides starting the overlay's hide
                // animation.
                planeSelector.reset();
            }
        }
        // A UI update is posted for every state, including those other than SELECTED and
        // NOT_SELECTED.
        runOnUiThread(new UiUpdateRunnable(this, 0));
    }

    @Override
    public void onResetPlaneButton() {
        // The reset-plane hint appears only while the bottom sheet is hidden and the setting says
        // it has not been shown. If another hint is visible, it is hidden first and
        // ShowHintRunnable chains this one after it; otherwise the hint is shown at once at the
        // anchor.
        if (bottomSheet.getVisibility() != View.VISIBLE) {
            HintManager manager = hintManager;
            Log.d(HintManager.TAG, "handleResetPlaneButtonShowed");
            if (!AppSettings.resetPlaneHintShown) {
                if (manager.isHintShown) {
                    manager.hide(true, new ShowHintRunnable(manager, R.string.reset_plane));
                } else {
                    manager.show(manager.hintAnchor, R.string.reset_plane, true);
                }
            }
        }
    }


    @Override
    public void onResetPlaneShown() {
        HintManager manager = hintManager;
        Log.d(HintManager.TAG, "handleResetPlaneButtonShowed");
        // Any visible hint is hidden with no replacement queued.
        if (manager.isHintShown) {
            manager.hide(true, null);
        }
    }
    @Override
    public void onPlaneLost() {
        // Plane loss and plane restore are handled the same way. expandBottomSheet hides the
        // create-node buttons when its fade ends, so the buttons shown just before end up hidden.
        isPlaneSelectionActive = false;
        planeSelector.isActive = false;
        scheduleHideOverlay();
        showCreateNodeButtons();
        setElementIconVisibility(View.VISIBLE);
        expandBottomSheet();
    }

    @Override
    public void onPlaneRestored() {
        isPlaneSelectionActive = false;
        planeSelector.isActive = false;
        scheduleHideOverlay();
        showCreateNodeButtons();
        setElementIconVisibility(View.VISIBLE);
        expandBottomSheet();
    }

    @Override
    public void onZoomStarted() {
        // onDrawFrame skips the plane arrow while this flag is set; onBannerShown clears it.
        hintArrowSuppressed = true;
    }

    @Override
    public void onBannerDestroyed(PremiumState state) {
        //hide banner and move button
        if (state.isPremium) {
            BannerAdManager manager = adManager;
            ViewGroup root = (ViewGroup) findViewById(R.id.corner_rl);
            // The banner module works only with a RelativeLayout root; any other layout throws an
            // IllegalStateException.
            if (!(root instanceof RelativeLayout)) {
                throw new IllegalStateException("This ad module version doesn't support root ViewGroup != RelativeLayout");
            }
            int childCount = root.getChildCount();
            // Each child whose id has a saved bottom margin gets that margin back, undoing the
            // space that was made for the banner.
            for (int i = 0; i < childCount; i++) {
                View child = root.getChildAt(i);
                int id = child.getId();
                HashMap savedMargins = manager.savedMargins;
                if (savedMargins.containsKey(id)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    layoutParams.bottomMargin = (Integer) savedMargins.get(id);
                    child.setLayoutParams(layoutParams);
                    // The entry is removed once applied, so a later pass does not restore it
                    // again; Integer.valueOf boxes the id to match the map's keys.
                    savedMargins.remove(Integer.valueOf(id));
                }
            }
            root.removeView(BannerAdManager.bannerView);
            Log.d("g", "Banner ad was destroyed.");
            // Clearing the static reference makes updateBottomMargin and the other banner checks
            // see no banner from now on.
            if (BannerAdManager.bannerView != null) {
                BannerAdManager.bannerView.setVisibility(View.INVISIBLE);
                BannerAdManager.bannerView.destroy();
                BannerAdManager.bannerView = null;
            }
            // The panel, tool lock flags and margins are refreshed only after the banner is gone,
            // so they reflect the premium state.
            updatePremiumUi();
            refreshTools();
            updateBottomMargin();

            //hide progress dialog
            try {
                // Failures while dismissing the progress dialog are ignored, so the rest of the
                // handler still runs.
                Dialog dialog = AppUtils.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }

            Dialog shareDialog = ShareDialog.dialog;
            //refresh the open share dialog
            if ((shareDialog != null ? shareDialog.isShowing() : false)
                    && state.isPremium) {
                ShareDialog.update(null);
            }
            if (state.showPremiumDialog) {
                PremiumDialog.show(this);
            }
        }
    }

    @Override
    public void onBannerShown() {
        // Lets onDrawFrame draw the plane arrow again.
        hintArrowSuppressed = false;
    }

    @Override
    public void onSetupFinished() {
        // Returns only when already INITIALIZED with a hit result. While INITIALIZED without a
        // hit, the state runnable is posted again on each call.
        if (planesMessageState == ARBaseActivity.PlanesMessageState.INITIALIZED && hasHitResult) {
            return;
        }
        planesMessageState = ARBaseActivity.PlanesMessageState.INITIALIZED;
        runOnUiThread(new UiStateRunnable(this, 0));
    }

    @Override
    public void onPlanesSearching() {
        // The guard keeps the searching message from being posted again while it is already
        // showing.
        if (planesMessageState == ARBaseActivity.PlanesMessageState.PLANES_DETECTION_MESSAGE_IS_SHOWING) {
            return;
        }
        planesMessageState = ARBaseActivity.PlanesMessageState.PLANES_DETECTION_MESSAGE_IS_SHOWING;
        runOnUiThread(new UiUpdateRunnable(this, 3));
    }

    @Override
    public void onSessionReady() {
        runOnUiThread(new UiStateRunnable(this, 2));
    }


    @Override
    public void onAimResultChanged(ARulerActivity.AimResult aimResult) {
        // if there is no hit result - add NULL value
        if (hitResult.getPose() == null && aimResult != ARulerActivity.AimResult.NULL && aimResult != ARulerActivity.AimResult.NOT_TO_DRAW) {
            synchronized (planeStates) {
                planeStates.results.add(null);
            }
        } else {
            synchronized (planeStates) {
                planeStates.results.add(aimResult);
            }
        }
        // check whether the recent aim results are all the same
        boolean isSameStates;
        // The history counts as stable only when it is full and every entry is == to the first,
        // which holds for enum constants and null. For example, with a capacity of 3, [X, X, X]
        // posts nothing, while [X, null, X] or a history of only two entries posts the update.
        synchronized (planeStates) {
            isSameStates = planeStates.results.size() == planeStates.results.capacity
                    && IntStream.range(1, planeStates.results.size())
                    .allMatch(i -> planeStates.results.get(0) == planeStates.results.get(i));
        }

        // Updates are also held back while the zoom view is showing.
        if (!isSameStates && !isZoomShown) {
            runOnUiThread(new UiUpdateRunnable(this, 1));
        }
    }

    /**
     * Guarded by its own monitor, so the adds and the stability check above never interleave.
     */
    public final AimResultHistory planeStates = new AimResultHistory();

    @Override
    public void onPhotoStart() {
        runOnUiThread(new UiStateRunnable(this, 4));
    }

    @Override
    public void onMeasurePossible() {
        runOnUiThread(new UiUpdateRunnable(this, 4));
    }

    @Override
    public final void finishCurrentPolyline() {
        // The last element must be a PolylineShape or null; any other shape type throws a
        // ClassCastException at this cast.
        PolylineShape polyline = (PolylineShape) rulerObjects.last();
        if (polyline != null) {
            if (!polyline.isOpenPath) {
                // close the shape with a copy of the first node
                polyline.addPoint(new Point3D());
                polyline.setLastPoint(polyline.copyPoint(polyline.nodes.get(0)));
            }
            // The shape is marked END and its geometry rebuilt from the final nodes before
            // onElementFinished receives it.
            polyline.state = Shape.State.END;
            polyline.updateGeometry();
            onElementFinished(polyline);
        }
    }

    @Override
    public final void resetFrameTimer() {
        FrameTimer timer = frameTimer;
        if (timer != null) {
            // Zeroing the last frame time resets the timer's reference point; the null check
            // covers a timer that was never assigned.
            timer.lastFrameTime = 0L;
        }
    }

    @Override
    public void onShowShareLayout(ShareType type) {
        logEvent("show_share_layout");
        logEvent("show_share_layout_" + (type == ShareType.PLAN ? "plan" : "photo"));

        // For VIDEO, only the two events are logged and no action runs.
        if (type == ShareType.PLAN) {
            runWithStoragePermission(new MainUiCallbacks(this));
        } else if (type == ShareType.PHOTO) {
            runWithStoragePermission(new ShareActions(this, 1));
        }
    }

    @Override
    public final void sharePlan() {
        ShareType type = ShareType.PLAN;
        // The plan share runs once storage permission is settled through runWithStoragePermission.
        runWithStoragePermission(new ShareActions(this, 2));
    }

    public void collapseBottomSheet() {
        logEvent("collapse_bottom_sheet");

        // The start action sets alpha 0 and makes the layout visible, so the fade always begins
        // from transparent, even after expandBottomSheet has left the layout invisible at alpha 1.
        // The end action shows the create-node buttons.
        ordinaryUiLayout.animate()
                .alpha(1f)
                .withStartAction(() -> {
                    ordinaryUiLayout.setAlpha(0f);
                    ordinaryUiLayout.setVisibility(View.VISIBLE);
                })
                .withEndAction(this::showCreateNodeButtons)
                .start();

        // Slides the sheet down from its place by its own height over 300 ms; for example, a 600
        // px sheet moves 600 px. CollapseAnimationListener receives the animation's end.
        Animation anim = new TranslateAnimation(0f, 0f, 0f, bottomSheet.getHeight());
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new CollapseAnimationListener(bottomSheet));
        bottomSheet.startAnimation(anim);
    }

    public void expandBottomSheet() {
        logEvent("expand_bottom_sheet");

        // The end action puts alpha back to 1 while making the layout invisible, so the next
        // collapse starts from a known state; it also hides the create-node buttons.
        ordinaryUiLayout.animate()
                .alpha(0f)
                .withEndAction(() -> {
                    ordinaryUiLayout.setAlpha(1f);
                    hideCreateNodeButtons();
                    ordinaryUiLayout.setVisibility(View.INVISIBLE);
                }).start();

        View sheet = bottomSheet;
        // The sheet is made visible before its slide starts one sheet-height below. A sheet that
        // has never been laid out has height 0 and so does not slide.
        sheet.setVisibility(View.VISIBLE);
        Animation anim = new TranslateAnimation(0f, 0f, sheet.getHeight(), 0f);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new ExpandAnimationListener(sheet));
        sheet.startAnimation(anim);

        HintManager manager = hintManager;
        Log.d(HintManager.TAG, "handleBottomSheetExpanding");
        // Any visible hint is hidden so it does not sit over the expanded sheet.
        if (manager.isHintShown) {
            manager.hide(true, null);
        }
    }

    public void runWithStoragePermission(PermissionCallback listener) {
        // The callback gets true at once when the permission is held, or when it was asked for
        // before, even if that earlier request was denied. Otherwise the callback is stored and
        // completed by onRequestPermissionsResult for request code 3. There is one slot only: a
        // second call before the result replaces the first callback, which then never runs.
        if (Permissions.hasStorage(this) || AppSettings.storagePermissionAsked){
            listener.onResult(true);
        } else {
            pendingPermissionCallback = listener;
            PermissionRequester.request(this, Permissions.STORAGE, 3);
        }
    }

    public PermissionCallback pendingPermissionCallback = null;

    public final void startCapture(ARulerActivity.ScanMode mode) {
        // The event name uses the mode name passed through AppUtils.truncate with 10.
        logEvent("gen_img_" + AppUtils.truncate(10, mode.name()));
        // Each check that fails shows a toast and returns, leaving scanMode unchanged.
        if (TaskState.isRunning) {
            Toasts.show(this, getString(R.string.task_not_finished));
            return;
        }
        // The checks on the last element run under elementsLock, so the list cannot change between
        // them.
        synchronized (elementsLock) {
            Shape element = rulerObjects.last();
            if (element == null) {
                Toasts.show(this, getString(R.string.no_elements_to_capture));
                return;
            }
            if (element.state != Shape.State.END) {
                Toasts.show(this, getString(R.string.finish_element));
                return;
            }
            if (mode == ARulerActivity.ScanMode.RENDER_PLAN) {
                PlanData planData = planHolder.planData;
                // A null contour list counts as zero contours and rejects RENDER_PLAN.
                if ((planData.getContours() != null ? planData.getContours().size() : 0) < 1) {
                    Toasts.show(this, getString(R.string.no_horizontal_elements));
                    return;
                }
            }
        }
        // scanMode is set only after every check passes, and after the lock is released.
        scanMode = mode;
    }

    @Override
    public void onDrawFrame() {
        super.onDrawFrame();
        // A UI state runnable is posted on every frame.
        runOnUiThread(new UiStateRunnable(this, 1));

        // draw selectable planes
        if (uiRenderer.isReady && isPlaneSelectionActive) {
            UiGlRenderer renderer = uiRenderer;
            PlaneOverlay overlay = planeSelector.overlay;
            // The overlay geometry is set up lazily on the first frame where its width is still
            // below 1. For example, a 1080x1920 renderer gives center (540, 960), maxRadius 1211
            // and minRadius 486.
            if (overlay.width < 1) {
                int width = renderer.width;
                int height = renderer.height;
                overlay.width = width;
                overlay.height = height;
                // maxRadius is 0.55 of the diagonal, which is more than half the diagonal (the
                // distance from the center to a corner). At progress 0 the circle therefore covers
                // the whole screen and nothing is dimmed. For 1080x1920: sqrt(4852800) ≈ 2202.9 ×
                // 0.55 ≈ 1211.
                int maxRadius = overlay.maxRadius = (int) ((float) Math.sqrt(height * height + width * width) * 0.55F);
                // A radius of -1 means unset and starts at the full radius.
                if (overlay.radius == -1) {
                    overlay.radius = maxRadius;
                }
                if (overlay.centerX < 0 || overlay.centerY < 0) {
                    int centerX = overlay.width / 2;
                    int centerY = overlay.height / 2;
                    overlay.centerX = centerX;
                    overlay.centerY = centerY;
                }
                if (overlay.minRadius < 0) {
                    // The smallest circle is 0.45 of the shorter side, for example 0.45 × 1080 =
                    // 486.
                    overlay.minRadius = (int) (Math.min(overlay.width, overlay.height) * 0.45F);
                }
            }
            if (overlay.radius >= 0) {
                PlaneOverlay.State state = overlay.state;
                float step = overlay.step;
                // Each SHOWING frame adds step to progress. Once progress reaches 1, it is
                // clamped, onShown runs once and the state becomes SHOW. Progress can overshoot 1
                // for one frame before the clamp.
                if (state == PlaneOverlay.State.SHOWING) {
                    float progress = overlay.progress;
                    if (progress < 1.0F) {
                        overlay.progress = progress + step;
                    } else {
                        overlay.progress = 1.0F;
                        Runnable onShown = overlay.onShown;
                        if (onShown != null) {
                            onShown.run();
                        }
                        overlay.state = PlaneOverlay.State.SHOW;
                    }
                } else if (state == PlaneOverlay.State.HIDING) {
                    float delta = overlay.progress - 1.0F;
                    // onHideStart runs on each frame where progress lies within 0.01 of 1 (delta²
                    // ≤ 0.0001); with a step of at least 0.01, that is only the first hiding
                    // frame.
                    if (delta * delta <= 0.0001F) {
                        Runnable onHideStart = overlay.onHideStart;
                        if (onHideStart != null) {
                            onHideStart.run();
                        }
                    }
                    float progress = overlay.progress;
                    // Each HIDING frame subtracts step until progress is at or below 0. It is then
                    // clamped to 0, onHidden runs and the state becomes HIDE.
                    if (progress > 0.0F) {
                        overlay.progress = progress - step;
                    } else {
                        overlay.progress = 0.0F;
                        Runnable onHidden = overlay.onHidden;
                        if (onHidden != null) {
                            onHidden.run();
                        }
                        overlay.state = PlaneOverlay.State.HIDE;
                    }
                }
                float maxRadius = overlay.maxRadius;
                float minRadius = overlay.minRadius;
                float progress = overlay.progress;
                // Linear blend from maxRadius at progress 0 to minRadius at progress 1. For
                // example, progress 0.5 with 486 and 1211 gives (int) 848.5 = 848.
                overlay.radius = (int) (minRadius * progress + (1.0F - progress) * maxRadius);
                Path clipPath = overlay.clipPath;
                clipPath.rewind();
                clipPath.addCircle(overlay.centerX, overlay.centerY, overlay.radius, Path.Direction.CW);
                Canvas canvas = renderer.canvas;
                canvas.save();
                // clipOutPath limits drawing to everything outside the circle, so drawColor dims
                // only the area around it; save and restore drop the clip afterwards.
                canvas.clipOutPath(clipPath);
                canvas.drawColor(overlay.paint.getColor());
                canvas.restore();
            }
        }
        // The arrow is drawn only with advanced planes and the arrow setting on. It is skipped
        // while recording, selecting a plane, capturing an image, holding a tracking hit, or while
        // the arrow is suppressed.
        if (uiRenderer.isReady && AppSettings.advancedPlanes && !isRecording && !isPlaneSelectionActive &&
                scanMode != ARulerActivity.ScanMode.CAPTURE_IMAGE && !hasTrackingHit() &&
                AppSettings.planeArrowEnabled &&
                !hintArrowSuppressed) {
            // draw an arrow in the screen center pointing to the plane hint target
            PlaneHintController hintController = planeHintController;
            UiGlRenderer renderer = uiRenderer;
            int width = renderer.width;
            int height = renderer.height;
            int centerX = width / 2;
            int centerY = height / 2;
            // The arrow scales with the screen: unit is 0.025 of half the diagonal. For 1080x1920,
            // half the diagonal is about 1101.5, so unit ≈ 27.5 px.
            float unit = (float) (Math.sqrt(centerY * centerY + centerX * centerX) * 0.1) * 0.25F;
            Path arrowPath = hintController.arrowPath;
            arrowPath.rewind();
            // The arrow is built around the origin pointing up: the tip at -3 units, the base
            // corners at ±2.5 units and 2 units down, and a narrow notch at 1 unit.
            float baseY = 2 * unit;
            arrowPath.moveTo(-2.5F * unit, baseY);
            arrowPath.lineTo(0.0F, -3 * unit);
            arrowPath.lineTo(2.5F * unit, baseY);
            arrowPath.lineTo(0.1F, unit);
            arrowPath.lineTo(-0.1F, unit);
            arrowPath.close();
            // Direction from the screen center to the hint target. A target exactly at the center
            // gives a length of 0, and the divisions below then yield NaN.
            double dx = hintController.targetX - centerX;
            double dy = hintController.targetY - centerY;
            double length = Math.sqrt(dy * dy + dx * dx);
            Canvas canvas = renderer.canvas;
            float dirY = -(float) (dy / length);
            float[] values = hintController.matrixValues;
            // The matrix rotates the up-pointing arrow so its tip follows (dx, dy), then moves the
            // origin to the canvas center. For a target straight to the right (dirX 1, dirY 0),
            // the tip (0, -3u) maps to (cx + 3u, cy).
            values[0] = dirY;
            float dirX = (float) (dx / length);
            values[1] = -dirX;
            values[2] = canvas.getWidth() * 0.5F;
            values[3] = dirX;
            values[4] = dirY;
            values[5] = canvas.getHeight() * 0.5F;
            Matrix matrix = hintController.matrix;
            matrix.setValues(values);
            // save and restore keep the arrow matrix from applying to later drawing on the shared
            // canvas.
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.drawPath(arrowPath, hintController.paint);
            canvas.restore();
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshTools() {
        // ToolLockUpdater runs over every standard tool item in place, and then the whole list is
        // rebound.
        toolsAdapter.items.forEach(new ToolLockUpdater(this));
        toolsAdapter.notifyDataSetChanged();
        // update auto detection tools panel

        boolean enableTof = DeviceSupport.hasDepthSensor();
        // The auto-detect list is rebuilt instead of updated, using the current depth-sensor flag.
        autoDetectAdapter.setItems(new AutoDetectToolList(this, enableTof));
        autoDetectAdapter.notifyDataSetChanged();
    }

    public void updatePremiumUi() {
        // The free layout shows the promotional video and the learn-more actions; the premium
        // layout swaps the container's click action.
        if (!AppSettings.isPremium) {
            findViewById(R.id.premium).setVisibility(View.GONE);
            findViewById(R.id.free).setVisibility(View.VISIBLE);
            VideoView autoDetectionVideo = findViewById(R.id.autoDetectionVideo);
            // The promotional video shown depends on whether the device has a depth sensor.
            autoDetectionVideo.setVideo(DeviceSupport.hasDepthSensor() ? R.raw.auto_detect_tof : R.raw.auto_detect_no_tof);
            autoDetectionVideo.play(0, true);
            // One listener serves both the learn-more link and the premium container.
            View.OnClickListener learnMore = new MainUiButtonListener(this, 0);
            View autoDetectionLearn = findViewById(R.id.autoDetectionLearn);
            autoDetectionLearn.setOnClickListener(learnMore);
            premiumContainer.setOnClickListener(learnMore);
        } else {
            findViewById(R.id.premium).setVisibility(View.VISIBLE);
            findViewById(R.id.free).setVisibility(View.GONE);

            premiumContainer.setOnClickListener(new MainUiClickListener(this, 1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 103 during tutorial step 2 moves the tutorial to step 3.
        if (requestCode == 103 && AppSettings.tutorialStep == 2) {
            AppSettings.setTutorialStep(3);
        }
    }

    @Override
    public final void onDestroy() {
        Dialog dialog = ShareDialog.dialog;
        // Temporary share files are deleted only when the share dialog is still showing as the
        // activity is destroyed.
        if (dialog == null ? false : dialog.isShowing()) {
            FileCleaner.delete(StoragePaths.tempDir);
            // Plan and photo content both use the share image directory; video uses its own
            // temporary directory and also stops playback.
            if (ShareDialog.contentType == ExportItem.Type.PLAN) {
                FileCleaner.delete(StoragePaths.shareImageDir);
            } else if (ShareDialog.contentType == ExportItem.Type.PHOTO) {
                FileCleaner.delete(StoragePaths.shareImageDir);
            } else if (ShareDialog.contentType == ExportItem.Type.VIDEO) {
                FileCleaner.delete(StoragePaths.videoTempDir());
                PlaybackView playbackView = ShareDialog.playbackView;
                if (playbackView.isPlaying) {
                    playbackView.stop();
                }
            }
        }
        // The cleanup runs before super.onDestroy.
        super.onDestroy();
    }

    public boolean undoLastElement() {
        // cancel the last unfinished element
        synchronized (elementsLock) {
            Shape element = rulerObjects.last();

            if (element != null) {
                // Only an unfinished element is cancelled; it is marked END before it is removed.
                // A finished element stays, and the false result lets the back key go on to the
                // exit flow.
                if (element.state != Shape.State.END) {
                    element.state = Shape.State.END;
                    rulerObjects.remove(rulerObjects.size() - 1);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * An element is editable only when it is non-null, selected, a polyline or extruded shape, not
     * one of the AUTO types, not extruding, and has enough nodes per hasEnoughNodes. For example,
     * a selected, uncompleted closed POLYGON with 3 nodes passes, while an AUTOPOLYGON never does.
     */
    public final boolean canEditElement(Shape element) {
        synchronized (elementsLock) {
            if (element == null) {
                return false;
            }
            if (!element.isSelected) {
                return false;
            }
            if (!element.isPolyline() && !element.isExtruded()) {
                return false;
            }
            Shape.Type type = element.type;
            if (type == Shape.Type.AUTOWALL || type == Shape.Type.AUTOPOLYLINE || type == Shape.Type.AUTOPOLYGON
                    || type == Shape.Type.AUTOVOLUME) {
                return false;
            }
            if (element.isPolyline()) {
                return hasEnoughNodes((PolylineShape) element);
            }
            if (element.isExtruded()) {
                ExtrudedShape extruded = (ExtrudedShape) element;
                if (extruded.isExtruding) {
                    return false;
                }
                return hasEnoughNodes(extruded.base);
            }
            return false;
        }
    }

    public void exitWithConfirm() {
        boolean dialogShown = false;
        // The exit dialog appears only when startCount is above 0 and the skip setting is off; in
        // every other case the activity finishes at once. For example, a startCount of 0 finishes
        // directly.
        if (startCount > 0) {
            AdManagerTask onShow = new AdManagerTask(adManager, 0);
            ExitDialogAction onExit = new ExitDialogAction(this, 1);
            if (!AppSettings.skipExitDialog) {
                AppUtils.showExitDialog(this, true, onShow, onExit);
                dialogShown = true;
            }
        }

        if (!dialogShown) {
            finish();
        }
    }

    public final void setElementIconVisibility(int visibility) {
        selectElementButton.setVisibility(visibility);
        elementIcon.setVisibility(visibility);
        // Making the icon visible may queue the AR hint: HintTask 17 is posted on the manager's
        // handler after 1000 ms, but only in tutorial step 1 and for tools that require it.
        if (visibility == View.VISIBLE) {
            HintManager manager = hintManager;
            String tag = HintManager.TAG;
            Log.d(tag, "handleElementIconVisibility");
            if (Shape.requiresArHint(manager.tool) && AppSettings.tutorialStep == 1) {
                Log.d(tag, "handleElementIconVisibility: manageArHint");
                HintTask task = new HintTask(manager, 17);
                manager.handler.postDelayed(task, 1000L);
            }
        }
    }

    public final void showLoadIndicator(boolean show) {
        // The indicator fades in or out, and the advice panel switches between single mode and the
        // multiple-advice carousel.
        if (show) {
            ViewAnimations.fadeIn(loadIndicator, shortAnimTime);
        } else {
            ViewAnimations.fadeOut(loadIndicator, shortAnimTime, null);
        }
        AdviceLayout layout = adviceLayout;
        if (show) {
            // While loading, the advice area is not clickable and shows a single item with no
            // close button and no progress bar.
            layout.adviceArea.setClickable(false);
            layout.adviceClose.setVisibility(View.GONE);
            layout.adviceMultiple.setVisibility(View.GONE);
            layout.adviceSingle.setVisibility(View.VISIBLE);
            layout.progress.setVisibility(View.GONE);
            ValueAnimator animator = layout.animator;
            // Listeners are removed before cancel, so cancelling does not fire their cancel or end
            // callbacks.
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        } else {
            layout.adviceArea.setClickable(true);
            // When loading ends, the carousel views come back and the advice restarts from
            // currentIndex with no delay.
            layout.adviceMultiple.getViewTreeObserver().addOnGlobalLayoutListener(new AdviceLayoutListener(layout));
            layout.adviceClose.setVisibility(View.VISIBLE);
            layout.adviceMultiple.setVisibility(View.VISIBLE);
            layout.adviceSingle.setVisibility(View.GONE);
            layout.progress.setVisibility(View.VISIBLE);
            layout.isAnimating = true;
            layout.showAdvice(0L, layout.currentIndex, true);
        }
        // The advice layout fades in in both cases.
        ViewAnimations.fadeIn(adviceLayout, shortAnimTime);
    }

    public final void showShareDialog(ExportItem.Type type) {
        // Share events are forwarded to this activity's analytics logging.
        ShareDialog.show(this, exportData, "ARulerMainUIActivity", type, new ShareDialog.Listener() {
            @Override
            public final void onEvent(String event) {
                ARulerMainUIActivity.this.logEvent(event);
            }

            @Override
            public final void onResult(int resultCode, String path) {
                // Code 66 hides the recorder, the UI and the banner, returns the folder and
                // document paths to the caller, and finishes. Codes other than 66 and 0 do nothing
                // here.
                if (resultCode == 66) {
                    ARulerMainUIActivity.this.videoRecorder.setVisibility(View.GONE);
                    ARulerMainUIActivity.this.ordinaryUiLayout.setVisibility(View.GONE);
                    BannerAdManager.hideBanner();
                    Intent intent = new Intent();
                    intent.putExtra("Folder path", ARulerMainUIActivity.this.folderPath);
                    intent.putExtra("Doc path", path);
                    intent.putExtra("floormeasured", true);
                    ARulerMainUIActivity.this.setResult(resultCode, intent);
                    ARulerMainUIActivity.this.finish();
                } else if (resultCode == 0) {
                    VideoRecordableActivity activity = ARulerMainUIActivity.this;
                    TakePhotoVideoView view = activity.takePhotoVideoView;
                    TakePhotoVideoClickListener clickListener = new TakePhotoVideoClickListener(view, 8);
                    view.captureButton.setOnClickListener(clickListener);
                    ARulerMainUIActivity.this.resumeSession();
                    // In video mode, the recorder is set up again and its recording finished. The
                    // AR state is unfrozen, recording is marked stopped, and the measuring
                    // controls come back.
                    if (ARulerMainUIActivity.this.takePhotoVideoView.getCurrentState() == TakePhotoVideoView.CaptureMode.VIDEO) {
                        ARulerMainUIActivity.this.initRecorder();
                        ARulerMainUIActivity.this.videoRecorder.finishRecording();
                        ArState.frozen = false;
                        ARulerMainUIActivity.this.isRecording = false;
                        ARulerMainUIActivity.this.setElementIconVisibility(View.VISIBLE);
                        ARulerMainUIActivity.this.showCreateNodeButtons();
                        ARulerMainUIActivity.this.recordingIndicator.setVisibility(View.GONE);
                        // An attached view animates its capture button away; a detached one is
                        // reset at once.
                        if (ARulerMainUIActivity.this.takePhotoVideoView.isAttachedToWindow()) {
                            TakePhotoVideoView photoVideoView = ARulerMainUIActivity.this.takePhotoVideoView;
                            long duration = photoVideoView.getContext().getResources()
                                    .getInteger(android.R.integer.config_shortAnimTime);
                            TakePhotoVideoRunnable onEnd = new TakePhotoVideoRunnable(photoVideoView, 1);
                            ViewAnimations.animateHide(photoVideoView.captureButton, duration, onEnd, null);
                        } else {
                            ARulerMainUIActivity.this.takePhotoVideoView.reset();
                        }
                    }
                }
            }
        }, adManager);
    }

    public final void updateElementIcon() {
        // A tool missing from TOOL_ITEMS leaves the current icon unchanged.
        ToolInfo info = TOOL_ITEMS.get(currentTool);
        Integer icon;
        if (info != null) {
            icon = info.iconRes;
        } else {
            icon = null;
        }
        if (icon != null) {
            elementIcon.setImageResource(icon);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Dialog dialog = ShareDialog.dialog;
        boolean handled;
        // Back with the share dialog open reports 66 when a saved file path has a value and 67
        // otherwise, after clearing the pending export. The listener from showShareDialog acts
        // only on 66 and 0.
        if ((dialog != null ? dialog.isShowing() : false)
                && keyCode == KeyEvent.KEYCODE_BACK) {
            int resultCode = Strings.hasValue(ShareDialog.savedFilePath) ? 66 : 67;
            ShareDialog.pendingExport = null;
            ShareDialog.Listener listener = ShareDialog.listener;
            if (listener != null) {
                listener.onResult(resultCode, ShareDialog.documentPath);
            }
            handled = true;
        } else {
            handled = false;
        }

        if (handled) return true;
        //cancel elements or exit with confirm
        if (keyCode == KeyEvent.KEYCODE_BACK && isZoomShown) {
            setZoomShown(false);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomSheet.getVisibility() == View.VISIBLE) {
                collapseBottomSheet();
                return true;
            }
            if (undoLastElement()) return true;

            logEvent("quit_meas_act_by_sys_back_btn_press");
            exitWithConfirm();

            return true;
        }
        // Keys not consumed above go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Dialog dialog = ShareDialog.dialog;
        boolean handled = (dialog != null ? dialog.isShowing() : false);
        // Video playback in an open share dialog pauses along with the activity.
        if (handled && ShareDialog.contentType == ExportItem.Type.VIDEO) {
            PlaybackView playbackView = ShareDialog.playbackView;
            if (playbackView != null) {
                playbackView.pause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage request 3 marks the permission as asked, both in memory and in saved settings,
        // so runWithStoragePermission later calls back at once. The directories are then set up
        // and the stored callback gets the real result.
        if (requestCode == 3) {
            AppSettings.storagePermissionAsked = true;
            AppSettings.putBoolean("read write permission ask", true);
            StoragePaths.initDirs(this);
            if (pendingPermissionCallback != null) {
                pendingPermissionCallback.onResult(Permissions.hasStorage(this));
                pendingPermissionCallback = null;
            }
        } else if (requestCode == 4) {
            StoragePaths.initDirs(this);
            if (pendingPermissionCallback != null) {
                pendingPermissionCallback.onResult(Permissions.hasStorage(this));
                pendingPermissionCallback = null;
            }
        } else if (requestCode == 2) {
            // Audio counts as granted only when the request held exactly one permission and audio
            // access is now held.
            boolean isGranted = permissions.length == 1 && Permissions.hasAudio(this);
            // sync the record audio checkbox preference
            if (AppSettings.recordAudioCheckBox != null) {
                // Failures while syncing the setting and its checkbox are printed and do not stop
                // the recorder setup below.
                try {
                    AppSettings.recordAudio = isGranted;
                    AppSettings.putBoolean("Record audio", isGranted);
                    AppSettings.recordAudioCheckBox.setChecked(AppSettings.recordAudio);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // With audio allowed, the existing MediaRecorder is released and the recorder is set
            // up again.
            if (Permissions.hasAudio(this)) {
                MediaRecorder mediaRecorder = videoRecorder.mediaRecorder;
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                }

                initRecorder();
            }
        }
    }

    public final void showFirstRunHints() {
        // Runs once per activity instance. On the app's first run, it posts two hint runnables at
        // 300 ms and 600 ms and saves the first-run flag as false.
        if (!firstRunHintsShown) {
            if (AppSettings.isFirstRun) {
                uiHandler.postDelayed(new UiUpdateRunnable(this, 5), 300L);
                uiHandler.postDelayed(new UiStateRunnable(this, 5), 600L);
                AppSettings.putBoolean("first run aruler", false);
            }
            firstRunHintsShown = true;
        }
    }

    public boolean hasTrackingHit() {
        // Both the volatile flag and the hit result itself must report a hit.
        return hasHitResult && hitResult.isHit();
    }

    @Override
    public void onSelectPlaneButton() {
        // Same pattern as the reset-plane hint: shown only while the sheet is hidden and not shown
        // before, chained after any hint already visible.
        if (bottomSheet.getVisibility() != View.VISIBLE) {
            HintManager manager = hintManager;
            Log.d(HintManager.TAG, "handleSelectPlaneButtonShowed");
            if (!AppSettings.selectPlaneHintShown) {
                if (manager.isHintShown) {
                    manager.hide(true, new ShowHintRunnable(manager, R.string.select_plane));
                } else {
                    manager.show(manager.hintAnchor, R.string.select_plane, true);
                }
            }
        }
    }

    public void showCreateNodeButtons() {
        createNodeWaveAnimation.setVisibility(View.VISIBLE);
        createNodeButton.setVisibility(View.VISIBLE);
    }

    public void hideCreateNodeButtons() {
        createNodeWaveAnimation.setVisibility(View.GONE);
        createNodeButton.setVisibility(View.GONE);
    }

    public void updateBottomMargin() {
        // Three layouts: premium, or free with no loaded banner, gives a margin of 0 and 10 dp of
        // bottom padding; free with a loaded banner gives a 72 dp margin and no padding, so the
        // tools stay clear of the banner.
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) toolsRecyclerView.getLayoutParams();
        int paddingBottom = Dimensions.dpToPx(10);
        if (AppSettings.isPremium) {
            layoutParams.bottomMargin = 0;
            toolsRecyclerView.setPadding(0, toolsRecyclerView.getPaddingTop(), 0, paddingBottom);
            toolsRecyclerView.setLayoutParams(layoutParams);
        } else if (BannerAdManager.bannerView != null
                && adManager.isBannerLoaded) {
            layoutParams.bottomMargin = Dimensions.dpToPx(72);
            toolsRecyclerView.setPadding(0, toolsRecyclerView.getPaddingTop(), 0, 0);
            toolsRecyclerView.setLayoutParams(layoutParams);
        } else {
            layoutParams.bottomMargin = 0;
            toolsRecyclerView.setPadding(0, toolsRecyclerView.getPaddingTop(), 0, paddingBottom);
            toolsRecyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isPointCloudEnabled() {
        // Returns true while the last element is still unfinished; the list is read under
        // elementsLock.
        synchronized (elementsLock) {
            Shape element = rulerObjects.last();
            return element != null && element.state != Shape.State.END;
        }
    }


    public void showLoading() {
        // The indicator reveals over the short animation time and the advice panel over 50.
        View loadViewWithText = loadIndicator;
        ViewAnimations.reveal(shortAnimTime, loadViewWithText);
        ViewAnimations.reveal(50, adviceLayout);
    }

    public void scheduleHideOverlay() {
        PlaneOverlay overlay = planeSelector.overlay;
        // The state changes only if the overlay is not already fully hidden, so a hidden overlay
        // does not replay its hide animation; onDrawFrame then advances it frame by frame.
        if (overlay.state != PlaneOverlay.State.HIDE) {
            overlay.state = PlaneOverlay.State.HIDING;
        }
        overlayHidden = true;
    }
    public void scheduleShowOverlay() {
        PlaneOverlay overlay = planeSelector.overlay;
        // Likewise, an overlay that is already fully shown keeps its SHOW state instead of
        // animating again.
        if (overlay.state != PlaneOverlay.State.SHOW) {
            overlay.state = PlaneOverlay.State.SHOWING;
        }
        overlayHidden = false;
    }


}

package unnamed;

import android.util.Log;
import android.view.View;

import com.alreno.aruler.R;
import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.ar.MainUiBridge;
import com.ironsource.Va;
import com.unity3d.mediation.LevelPlayAdError;

/**
 * Runnable whose work is chosen by type. Type 0 reacts to an autodetected shape on the main AR
 * screen: it hides the drawing, shows the create-node controls and may show a hint for the shape.
 * Type 1 runs a task and then frees its slot in a sequential executor. Any other type passes the
 * argument and target to the static Va.m.
 */
public final class SwitchRunnable implements Runnable {
    public final int type;
    public final Object target, argument;

    public SwitchRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(type) {
            case 0:
                final MainUiBridge mainUiBridge = (MainUiBridge) target;
                final CVPCTrackingActivity.ShapeType shapeType = (CVPCTrackingActivity.ShapeType)argument;
                ARulerMainUIActivity activity = mainUiBridge.activity;
                // The drawing is hidden and the node controls are shown whatever happens with the
                // hint below.
                activity.hideDrawing();
                activity.createNodeWaveView.setVisibility(View.VISIBLE);
                activity.createNodeButton.setVisibility(View.VISIBLE);

                final ArHintManager arHintManager = mainUiBridge.activity.arHintManager;
                final String tag = ArHintManager.TAG;
                Log.d(tag, "handleAutodetectAppearing: AutodetectType: " + shapeType);
                // While another hint is still appearing, no hint is shown for this shape; only the
                // reason is logged.
                if (arHintManager.isHintAppearing) {
                    Log.d(tag, "handleAutodetectAppearing: return, arHint is still appearing");
                } else {
                    // Each autodetect hint is shown only while its setting flag is not yet set
                    switch (shapeType) {
                        case QUAD:
                            if (!HintSettings.rectangleHintShown) {
                                arHintManager.showHint(arHintManager.hintView, R.string.autodetect_ar_hint_rectangle, false);
                            }
                            break;
                        case CIRCLE:
                            if (!HintSettings.circleHintShown) {
                                arHintManager.showHint(arHintManager.hintView, R.string.autodetect_ar_hint_circle, false);
                            }
                            break;
                        case PRISM:
                            if (!HintSettings.prismHintShown) {
                                arHintManager.showHint(arHintManager.hintView, R.string.autodetect_ar_hint_prism, false);
                            }
                            break;
                        default:
                            // A shape other than QUAD, CIRCLE or PRISM goes to Unreachable.fail,
                            // and the method leaves without setting autodetectHintShown.
                            Unreachable.fail();
                            return;
                    }
                }

                // This is set even when no hint was shown, whether because another hint was
                // appearing or because the setting flag was already set.
                mainUiBridge.activity.autodetectHintShown = true;
                break;
            case 1:
                SequentialExecutor.TaskSlot slot = (SequentialExecutor.TaskSlot) this.target;
                Runnable r = (Runnable) this.argument;
                try {
                    r.run();
                } finally {
                    // The finally block releases the slot even when the task throws, so the slot
                    // is freed and the exception still propagates.
                    slot.release();
                }
                break;
            default:
                // Here the argument is the receiver and the target is the error, the reverse of
                // how the fields are used in the other cases.
                Va.m((Va) this.argument, (LevelPlayAdError) this.target);
                break;
        }
    }
}

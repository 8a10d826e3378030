/*
 * Runs a deferred action chosen by kind, and only kind 0 does any work: it reacts to the bottom
 * sheet of the main AR activity collapsing. It first shows first-run hints. Then, if a plane is
 * hit and the build flags leave hints enabled, it lets the hint manager manage its AR hint, unless
 * a hint is already shown. In tutorial stages 2 and 3 this also needs at least one drawn shape.
 */
package unnamed;

import android.util.Log;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class ActivityBottomSheetTask implements Runnable {
    /**
     * Selects the branch in run; any value other than 0 returns at once.
     */
    public final int kind;
    public final Object payload;

    public ActivityBottomSheetTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ARulerMainUIActivity aRulerMainUIActivity = (ARulerMainUIActivity) payload;
                aRulerMainUIActivity.showFirstRunHints();
                if (aRulerMainUIActivity.isPlaneHit() && !BuildFlags.hintsDisabled) {
                    ArHintManager arHintManager = aRulerMainUIActivity.arHintManager;
                    boolean empty = aRulerMainUIActivity.shapes.isEmpty();
                    Log.d(ArHintManager.TAG, "handleBottomSheetCollapsing");
                    // When a hint is already shown, handling stops here without calling
                    // manageArHint.
                    if (!arHintManager.hintShown) {
                        int i2 = BuildFlags.tutorialStage;
                        // in modes 2 and 3 the hint is only managed once there are items
                        if (i2 == 2 || i2 == 3) {
                            if (!empty) {
                                arHintManager.manageArHint();
                                return;
                            }
                            return;
                        }
                        arHintManager.manageArHint();
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                // Other kinds belonged to library code that is not part of the app.
                return;
        }
    }
}

package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.alreno.aruler.plan.PlanLayout;

/**
 * Drags the plan panel sideways by its tab: it follows the finger between fully open (its anchor,
 * the laid-out right edge, minus its width) and closed (only the tab shows), and on release snaps
 * to the nearer end. The arrow turns with it.
 */
public final class PlanTabTouchListener implements View.OnTouchListener {
    public final PlanLayout layout;
    public float downRawX;
    public float downX;

    public PlanTabTouchListener(PlanLayout layout) {
        this.layout = layout;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        float open = layout.anchorX - layout.getWidth();
        float closed = layout.anchorX - layout.tabView.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downX = layout.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = downX + event.getRawX() - downRawX;
                layout.setX(Math.max(open, Math.min(closed, x)));
                layout.updateArrowRotation();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float x = layout.getX();
                boolean moved = Math.abs(event.getRawX() - downRawX) > 10;
                float target;
                if (moved) {
                    target = x - open < closed - x ? open : closed;
                } else {
                    target = x > open ? open : closed;
                }
                layout.animate().x(target).setUpdateListener(a -> layout.updateArrowRotation()).start();
                return true;
            }
            default:
                return false;
        }
    }
}

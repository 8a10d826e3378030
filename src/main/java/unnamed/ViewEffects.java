package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** Small view effects of the AR screen's buttons. */
public final class ViewEffects {
    /** Dims the view while it is pressed; the touch still reaches its click listener. */
    @SuppressLint("ClickableViewAccessibility")
    public static void addPressEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1.0f);
            }
            return false;
        });
    }
}

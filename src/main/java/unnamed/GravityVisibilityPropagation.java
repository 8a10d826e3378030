/*
 * Delays each view's visibility transition by its distance from one edge of the scene root, so
 * views appear or disappear in a sweep. getStartDelay takes the end values for an appearing view
 * and the start values otherwise, reads the view's coordinates through
 * VisibilityPropagationBase.getViewCoordinate, and measures against the on-screen bounds of
 * sceneRoot including its translation. The distance from the edge opposite the gravity plus the
 * offset from the epicenter on the other axis is divided by the root's width or height, then
 * scaled by a third of the duration; disappearing views get a negative delay.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

public final class GravityVisibilityPropagation extends VisibilityPropagationBase {
    /**
     * Also passed to the superclass constructor; START and END stay relative here and are resolved
     * on each call.
     */
    public int gravity;

    public GravityVisibilityPropagation(int gravity) {
        super(gravity);
        this.gravity = gravity;
    }

    @Override
    public final long getStartDelay(ViewGroup sceneRoot, Transition transition, PropagationValues startValues, PropagationValues endValues) {
        // With neither set there is no view position to measure, so there is no delay.
        if (startValues == null && endValues == null) return 0;

        int directionMultiplier;
        Transition.c epicenterCallback = transition.y;
        Rect epicenter;
        if (epicenterCallback == null) {
            epicenter = null;
        } else {
            epicenter = epicenterCallback.a();
        }
        PropagationValues values;
        if (endValues != null) {
            final Integer startVisibility = (startValues == null) ? null : (Integer) startValues.values.get("android:visibilityPropagation:visibility");
            final int startVisibilityValue = (startVisibility != null) ? startVisibility : View.GONE;

            // A view with no start values or no recorded visibility counts as GONE at the start,
            // so it is appearing; only one that started VISIBLE is disappearing.
            if (startVisibilityValue != View.VISIBLE) {
                // Appearing
                directionMultiplier = 1;
                values = endValues;
            } else {
                // Disappearing
                directionMultiplier = -1;
                values = startValues;
            }
        } else {
            // Disappearing
            directionMultiplier = -1;
            values = startValues;
        }

        int viewX = VisibilityPropagationBase.getViewCoordinate(values, 0);
        int viewY = VisibilityPropagationBase.getViewCoordinate(values, 1);

        final int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);

        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();

        final int epicenterX;
        final int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }

        float fraction = 0;
        int gravity = this.gravity;
        // Resolve relative gravity against the layout direction.
        if (gravity == Gravity.START) {
            gravity = sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT;
        } else if (gravity == Gravity.END) {
            gravity = sceneRoot.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT;
        }
        // Values other than the four edges, such as CENTER, match no case and leave fraction 0,
        // giving a delay of 0.
        switch (gravity) {
            case Gravity.LEFT:
                fraction = (right - viewX) + Math.abs(epicenterY - viewY);
                break;
            case Gravity.RIGHT:
                fraction = (viewX - left) + Math.abs(epicenterY - viewY);
                break;
            case Gravity.TOP:
                fraction = (bottom - viewY) + Math.abs(epicenterX - viewX);
                break;
            case Gravity.BOTTOM:
                fraction = (viewY - top) + Math.abs(epicenterX - viewX);
                break;
        }
        // The unresolved gravity is tested, so START and END count as horizontal and divide by the
        // width; every other value divides by the height.
        int gravity2 = this.gravity;
        if (gravity2 == Gravity.LEFT
                || gravity2 == Gravity.RIGHT
                || gravity2 == Gravity.START
                || gravity2 == Gravity.END) {
            fraction /= sceneRoot.getWidth();
        } else {
            fraction /= sceneRoot.getHeight();
        }
        long duration = transition.c_3;
        if (duration < 0) {
            duration = 300;
        }
        // A negative duration is replaced by 300 above. For an appearing view with fraction 0.5
        // and duration 300 the delay is 300 × 1 / 3 × 0.5 = 50; a disappearing one gets -50.
        return Math.round(duration * directionMultiplier / 3.0f * fraction);
    }
}

/*
 * Groups a string-building helper, an animation step that copies a ValueAnimator's current value
 * into a view's alpha, and an event hook typed for PlayerEventListener.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaUpdater implements AnimatedViews.Updater, EventDispatch.Event
{
    public AlphaUpdater(PlayerEventListener.Info info, String s) {}

    /**
     * Appends the four pieces in a fixed order, e.g. 3, 4, "x", ")" appends "3x4)".
     */
    public static void appendNumbers(int first, int second, String firstSuffix, String secondSuffix, StringBuilder builder) {
        builder.append(first);
        builder.append(firstSuffix);
        builder.append(second);
        builder.append(secondSuffix);
    }

    @Override
    public void updateAlpha(ValueAnimator valueAnimator, View view) {
        // The cast expects a Float value, as from ValueAnimator.ofFloat; an Integer value would
        // throw ClassCastException.
        view.setAlpha((float) valueAnimator.getAnimatedValue());
    }

    @Override
    public void invoke(Object object) {
        PlayerEventListener listener = (PlayerEventListener) object;
    }

    public AlphaUpdater() {}
}

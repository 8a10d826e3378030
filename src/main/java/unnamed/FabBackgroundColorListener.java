/*
 * Animator update listener that repaints a floating action menu's background on every frame. It
 * keeps the red, green and blue components fixed and takes the alpha from the animator's current
 * value.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.github.clans.fab.FloatingActionMenu;

public final class FabBackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingActionMenu menu;
    public final int red, green, blue;

    public FabBackgroundColorListener(FloatingActionMenu floatingActionMenu, int red, int green, int blue) {
        this.menu = floatingActionMenu;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be an Integer, or the cast throws; an int animator from 0 to 255
        // fades the tint in.
        this.menu.setBackgroundColor(Color.argb(((Integer) valueAnimator.getAnimatedValue()).intValue(), this.red, this.green, this.blue));
    }
}

/*
 * An animation listener that takes the sheet out of the layout only once the slide-down ends, so
 * the sheet stays visible while it moves.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

/** Hides the bottom sheet once it has slid down. */
public final class SlideDownListener implements Animation.AnimationListener {
    public final View sheet;

    public SlideDownListener(View sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also frees the sheet's space in the layout.
        sheet.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

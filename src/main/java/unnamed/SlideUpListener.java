/*
 * An animation listener that shows the sheet as the slide-up starts, so its movement is seen, and
 * shows it again when the slide ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

/** Keeps the bottom sheet shown once it has slid up. */
public final class SlideUpListener implements Animation.AnimationListener {
    public final View sheet;

    public SlideUpListener(View sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        sheet.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Setting it again at the end leaves the sheet shown even if its visibility changed during
        // the slide.
        sheet.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Redraws an IndicatorDrawable on each ValueAnimator frame, but only while the indicator reports
 * enabled, its state is non-zero and the drawable is visible. Any other frame passes without
 * calling invalidateSelf.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

public final class AnimationInvalidateListener implements ValueAnimator.AnimatorUpdateListener {
    public final IndicatorDrawable drawable;
    public final Indicator indicator;

    public AnimationInvalidateListener(IndicatorDrawable drawable, Indicator indicator) {
        this.drawable = drawable;
        this.indicator = indicator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (indicator.isEnabled(true) && indicator.state != 0 && drawable.isVisible()) {
            drawable.invalidateSelf();
        }
    }
}

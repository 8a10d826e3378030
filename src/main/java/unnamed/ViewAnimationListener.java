/*
 * Updates views from a ValueAnimator, with the behaviour chosen by kind. Kind 0 drives an advice
 * layout's segmented progress, and any other kind passes the update to the FAB's open animation.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.animation.ValueAnimator;
import android.view.View;

import com.alreno.aruler.ui.AdviceLayout;
import com.alreno.aruler.ui.FabImageView;
import com.alreno.aruler.ui.SegmentProgressView;

public final class ViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View target;

    public ViewAnimationListener(final int kind, final View target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        switch (this.kind) {
            // The animated value must be a Float, since it is unboxed directly.
            case 0: {
                final AdviceLayout target = (AdviceLayout)this.target;
                valueAnimator.getClass();
                final Object animatedValue = valueAnimator.getAnimatedValue();
                animatedValue.getClass();
                final float floatValue = (Float)animatedValue;
                final SegmentProgressView progressView = target.progressView;
                if (progressView != null) {
                    // The current segment index is set before its fraction, then the view is
                    // redrawn.
                    progressView.setProgress(target.currentIndex);
                    progressView.setProgressFraction(floatValue);
                    progressView.invalidate();
                    return;
                }
                // Reached only when the progress view was never set; the throw ends the method.
                Intrinsics.throwUninitializedPropertyAccessException("progress");
                throw null;
            }
            // Any kind other than 0 is treated as the FAB open animation.
            default: {
                FabImageView.onOpenAnimationUpdate((FabImageView)this.target, valueAnimator);
                return;
            }
        }
    }
}

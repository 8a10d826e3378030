/*
 * Feeds every frame of a ValueAnimator into a ClippableRoundedCornerLayout by calling its a method
 * with the animated float array and the layout's current left, top, right and bottom.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public final class CornerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClippableRoundedCornerLayout layout;

    public CornerAnimationListener(ClippableRoundedCornerLayout clippableRoundedCornerLayout) {
        this.layout = clippableRoundedCornerLayout;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce float[] values, otherwise this cast throws ClassCastException.
        float[] fArr = (float[]) valueAnimator.getAnimatedValue();
        ClippableRoundedCornerLayout clippableRoundedCornerLayout = this.layout;
        clippableRoundedCornerLayout.a(clippableRoundedCornerLayout.getLeft(), clippableRoundedCornerLayout.getTop(), clippableRoundedCornerLayout.getRight(), clippableRoundedCornerLayout.getBottom(), fArr);
    }
}

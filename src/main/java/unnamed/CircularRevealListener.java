package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The end of a circular reveal that shrank the view to its centre: the view is hidden, the
 * runnable runs and the callback, if any, is told.
 */
public final class CircularRevealListener extends AnimatorListenerAdapter {
    public final Runnable runnable;
    public final View view;
    public final int centerX;
    public final int centerY;
    public final double radius;
    public final long duration;
    public final RevealCallback callback;

    public CircularRevealListener(Runnable runnable, View view, int centerX, int centerY, double radius, long duration, RevealCallback callback) {
        this.runnable = runnable;
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
        if (runnable != null) runnable.run();
        if (callback != null) callback.onRevealed(view);
    }
}

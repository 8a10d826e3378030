package unnamed;

import android.view.animation.Animation;

/** The fade-in's listener: the view is already visible, so its end needs nothing more. */
public final class FadeInListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

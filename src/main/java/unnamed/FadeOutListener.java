package unnamed;

import android.view.View;
import android.view.animation.Animation;

/** Hides the faded-out view (INVISIBLE) when its fade ends, then tells the callback, if any. */
public final class FadeOutListener implements Animation.AnimationListener {
    public final View view;
    public final FadeOutCallback callback;

    public FadeOutListener(View view, FadeOutCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        if (callback != null) callback.onFadedOut();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

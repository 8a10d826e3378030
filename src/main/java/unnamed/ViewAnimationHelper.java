/*
 * View helpers that fade a view in or out with an alpha animation and shrink it with a circular
 * reveal. Both fades first cancel any running animation and return early if the view already has
 * the target visibility. fadeIn makes the view visible and enabled itself, while fadeOut leaves
 * the end of the animation to its listener.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public final class ViewAnimationHelper {

    /**
     * Sets the enabled state on the view and, depth-first, on every descendant.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setEnabledRecursive(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    public static void fadeIn(int duration, View view) {
        Animation animation = view.getAnimation();
        if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
            animation.cancel();
            view.clearAnimation();
        }
        // 0 is View.VISIBLE, so a view that is already visible is left alone and repeated calls do
        // not restart the fade.
        if (view.getVisibility() == 0) {
            return;
        }
        view.setVisibility(0);
        // Made visible and enabled before the animation starts, so the view accepts input during
        // the fade.
        setEnabledRecursive(view, true);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(accelerateInterpolator);
        alphaAnimation.setStartOffset(0L);
        alphaAnimation.setDuration(duration);
        // With fillAfter false, the view shows its own alpha once the fade ends.
        alphaAnimation.setFillAfter(false);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new FadeInListener());
    }

    public static void fadeOut(View view, int duration, FadeOutCallback callback) {
        Animation animation = view.getAnimation();
        if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
            animation.cancel();
            view.clearAnimation();
        }
        // 4 is View.INVISIBLE. fadeOut changes no visibility itself; it only hands the view and
        // callback to FadeOutListener.
        if (view.getVisibility() == 4) {
            return;
        }
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(decelerateInterpolator);
        alphaAnimation.setStartOffset(0L);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setAnimationListener(new FadeOutListener(view, callback));
        view.startAnimation(alphaAnimation);
    }

    public static void circularReveal(View view, long duration, Runnable runnable, RevealCallback callback) {
        // The circle is centered on the view's middle and shrinks to radius 0. A 200x100 view
        // gives center (100, 50) and a start radius of hypot(100, 50) ≈ 111.8, which reaches the
        // corners.
        int width = (int) (view.getWidth() * 0.5f);
        int height = (int) (view.getHeight() * 0.5f);
        double hypot = Math.hypot(width, height);
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(view, width, height, (float) hypot, 0.0f);
        createCircularReveal.setDuration(duration);
        // The listener receives the center, radius and duration along with both callbacks.
        createCircularReveal.addListener(new CircularRevealListener(runnable, view, width, height, hypot, duration, callback));
        createCircularReveal.start();
    }
}

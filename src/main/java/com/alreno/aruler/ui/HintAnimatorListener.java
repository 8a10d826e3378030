/*
 * Animator listener for a hint's appearance. Its start makes the hint and its companion visible,
 * and end or cancel both set STAYED, redraw the hint and, when holdDuration is above zero, post an
 * hj0 task after that many milliseconds.
 */
package com.alreno.aruler.ui;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

import unnamed.hj0;
import unnamed.WarmUpRunnable;

public final class HintAnimatorListener implements Animator.AnimatorListener {

    public final Hint hint;

    public HintAnimatorListener(Hint hint, WarmUpRunnable wr) {
        this.hint = hint;
    }

    public final void onFadeInEnd() {
        synchronized (this) {
            this.hint.state = Hint.State.STAYED;
        }
        hint.invalidate();
        if (hint.holdDuration > 0)
            new Handler().postDelayed(new hj0(this, 1), hint.holdDuration);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        hint.setVisibility(View.VISIBLE);
        if (hint.companionView != null)
            hint.companionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onFadeInEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onFadeInEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        //noop
    }
}

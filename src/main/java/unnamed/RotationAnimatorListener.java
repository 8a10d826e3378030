/*
 * Runs the repeat cycle of a SpinnerDrawable's animation. On start it resets the owner's rotation
 * count. On each repeat it applies the ring update at full progress 1.0, saves the current trims
 * and rotation as the next cycle's start, and moves to the next colour. When the owner is marked
 * finishing, a repeat clears that flag and restarts the animator with a 1332 ms duration instead
 * of counting a rotation.
 */
package unnamed;

import android.animation.Animator;

public final class RotationAnimatorListener implements Animator.AnimatorListener
{
    public final SpinnerDrawable.State state;
    public final SpinnerDrawable owner;
    
    public RotationAnimatorListener(final SpinnerDrawable owner, final SpinnerDrawable.State state) {
        this.owner = owner;
        this.state = state;
    }
    
    @Override
    public final void onAnimationCancel(final Animator animator) {
    }
    
    @Override
    public final void onAnimationStart(final Animator animator) {
        this.owner.rotationCount = 0.0f;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
    }
    
    @Override
    public final void onAnimationRepeat(final Animator animator) {
        this.owner.updateRing(1.0f, this.state, true);
        this.state.savedStartTrim = this.state.startTrim;
        this.state.savedEndTrim = this.state.endTrim;
        this.state.savedRotation = this.state.rotation;
        // The colour index wraps around, e.g. with 4 colours index 3 becomes 0.
        this.state.setColorIndex((this.state.colorIndex + 1) % this.state.colors.length);
        if (this.owner.finishing) {
            this.owner.finishing = false;
            // The animator is cancelled first, so start then begins a fresh cycle with the new
            // duration.
            animator.cancel();
            animator.setDuration(1332L);
            animator.start();
            if (this.state.arrowVisible) {
                this.state.arrowVisible = false;
            }
        }
        else {
            // Counted only on normal repeats; a finishing repeat leaves the count unchanged.
            this.owner.rotationCount += 1.0f;
        }
    }
}

/*
 * Drives a two-segment indeterminate linear progress animation. An ObjectAnimator moves
 * animationFraction from 0 to 1 over 1800 ms times durationScale. Each write through
 * ANIMATION_FRACTION turns the fraction into a time within the cycle and computes head and tail
 * positions for each segment from the four interpolators and the two offset tables. It then
 * applies any pending color and invalidates the drawable. primaryAnimator repeats indefinitely,
 * while secondaryAnimator plays once from the current fraction to 1; updateDurations and
 * startAnimators create both animators through ensureAnimators before using them.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Property;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.google.android.material.progressindicator.BaseProgressIndicator$c;
import com.google.android.material.progressindicator.LinearProgressIndicatorSpec;
import com.alreno.aruler.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class LinearIndeterminateDelegate extends IndeterminateAnimatorBase<ObjectAnimator> {
    // How long each segment end moves, in ms
    public static final int[] PRIMARY_OFFSETS = {533, 567, 850, 750};

    // Delay before each segment end starts moving, in ms
    public static final int[] SECONDARY_OFFSETS = {1267, 1000, 333, 0};

    /**
     * ObjectAnimator writes the animated value through this property, so set runs on every
     * animation frame.
     */
    public static final Property<LinearIndeterminateDelegate, Float> ANIMATION_FRACTION = new Property<LinearIndeterminateDelegate, Float>(
            Float.class, "animationFraction") {
        @Override
        public Float get(LinearIndeterminateDelegate object) {
            return object.animationFraction;
        }

        @Override
        public void set(
                LinearIndeterminateDelegate object,
                Float value) {
            object.animationFraction = value;
            // Maps the fraction onto an 1800 ms cycle; a fraction of 0.5 gives 900.
            int currentTime = (int) (object.animationFraction * 1800.0f);
            Interpolator[] interpolators = object.interpolators;
            ArrayList segments = object.segments;

            for (int i = 0; i < segments.size(); i++) {
                IndicatorPainter.ActiveRange segment = (IndicatorPainter.ActiveRange) segments.get(i);
                // Segment i uses entries 2i and 2i+1, so the four-entry tables and interpolators
                // cover exactly two segments.
                int headIndex = i * 2;
                float headFraction = IndeterminateAnimatorBase.getFractionInRange(
                        currentTime, SECONDARY_OFFSETS[headIndex], PRIMARY_OFFSETS[headIndex]);
                // Clamping keeps the position within 0 to 1 even if an interpolator overshoots.
                segment.startFraction = MathUtil.clamp(interpolators[headIndex].getInterpolation(headFraction), 0.0f, 1.0f);
                int tailIndex = headIndex + 1;
                float tailFraction = IndeterminateAnimatorBase.getFractionInRange(
                        currentTime, SECONDARY_OFFSETS[tailIndex], PRIMARY_OFFSETS[tailIndex]);
                segment.endFraction = MathUtil.clamp(interpolators[tailIndex].getInterpolation(tailFraction), 0.0f, 1.0f);
            }

            // A flagged color change is applied to all segments once, then cleared, so it takes
            // effect on the next frame.
            if (object.colorChangePending) {
                Iterator<IndicatorPainter.ActiveRange> iterator = segments.iterator();
                while (iterator.hasNext()) {
                    iterator.next().color = object.spec.indicatorColors[object
                            .colorIndex];
                }
                object.colorChangePending = false;
            }
            // Forces a redraw with the new segment positions.
            object.drawable.invalidateSelf();
        }
    };

    /**
     * Index into spec.indicatorColors used when a color change is applied.
     */
    public int colorIndex = 0;
    public ObjectAnimator primaryAnimator;
    public ObjectAnimator secondaryAnimator;

    public final Interpolator[] interpolators;
    public boolean colorChangePending;
    public final LinearProgressIndicatorSpec spec;
    public float animationFraction;
    public ProgressAnimationCallback animationCallback = null;

    public LinearIndeterminateDelegate(Context context, LinearProgressIndicatorSpec spec) {
        super(2);
        this.spec = spec;
        interpolators = new Interpolator[]{
                AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line1_head_interpolator),
                AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line1_tail_interpolator),
                AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line2_head_interpolator),
                AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line2_tail_interpolator)
        };
    }

    @Override
    public final void cancelAnimation() {
        // Only the repeating animator is cancelled; secondaryAnimator is left as it is.
        if (primaryAnimator != null) {
            primaryAnimator.cancel();
        }
    }

    @Override
    public final void updateDurations() {
        ensureAnimators();
        // A durationScale of 1.5 gives 2700 ms per cycle.
        primaryAnimator.setDuration(
                (long) (spec.durationScale * 1800.0F));
        secondaryAnimator.setDuration(
                (long) (spec.durationScale * 1800.0F));
        resetIndicatorColor();
    }

    @Override
    public final void setAnimationCallback(BaseProgressIndicator$c callback) {
        animationCallback = callback;
    }

    @Override
    public final void restartEndAnimator() {
        // Acts only when secondaryAnimator exists and is idle; it stops the repeating animator
        // before finishing the cycle.
        if (secondaryAnimator != null && !secondaryAnimator.isRunning()) {
            cancelAnimation();
            if (drawable.isVisible()) {
                secondaryAnimator.setFloatValues(animationFraction, 1.0f);
                // The duration covers only the remaining part of the cycle: at a fraction of 0.75
                // it is 450 ms.
                secondaryAnimator.setDuration((long) ((1.0f - animationFraction) * 1800.0f));
                secondaryAnimator.start();
            }
        }
    }

    @Override
    public final void startAnimators() {
        ensureAnimators();
        resetIndicatorColor();
        primaryAnimator.start();
    }


    @Override
    public final void unregisterCallback() {
        animationCallback = null;
    }

    public final void ensureAnimators() {
        if (primaryAnimator == null) {
            // Created once; a null interpolator makes Android's ValueAnimator interpolate
            // linearly.
            primaryAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0.0f, 1.0f);
            primaryAnimator.setDuration((long) (spec.durationScale * 1800.0F));
            primaryAnimator.setInterpolator(null);
            // -1 is ValueAnimator.INFINITE, so the cycle repeats until it is cancelled.
            primaryAnimator.setRepeatCount(-1);
            primaryAnimator.addListener(new CycleListener(this));
        }

        if (secondaryAnimator == null) {
            // With a single value, the animation starts from the property's current value and ends
            // at 1.
            secondaryAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 1.0f);
            secondaryAnimator.setDuration((long) (spec.durationScale * 1800.0F));
            secondaryAnimator.setInterpolator(null);
            secondaryAnimator.addListener(new CompletionListener(this));
        }
    }

    public final void resetIndicatorColor() {
        // Resets every segment to the first color and restarts the color index at 0.
        colorIndex = 0;
        Iterator<IndicatorPainter.ActiveRange> iterator = segments.iterator();
        while (iterator.hasNext()) {
            iterator.next().color = spec.indicatorColors[0];
        }
    }
}

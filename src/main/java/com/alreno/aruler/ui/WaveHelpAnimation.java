/*
 * Animates a pulse: a solid circle a quarter of the width in radius, with up to three rings that
 * grow from it while fading out. A repeating 2 s linear animator feeds its value to
 * set_animation_position, which turns it into a position counted in cycles. onDraw reads that
 * position under the same lock to place each ring. The animator is created in a posted callback
 * after construction, cancelled on detach and started again on attach.
 */
package com.alreno.aruler.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alreno.aruler.R;

public class WaveHelpAnimation extends View {

    private ValueAnimator animator;

    private float durationSeconds = 2.0f;
    private int waveCount = 3;
    /**
     * Computed once from the defaults: 2.0 / 3, about 0.667, subtracted per ring from the
     * cycle-based position.
     */
    private float waveSpacing = durationSeconds/waveCount;

    private float animationPosition = 0.0f;
    /**
     * Reset to 0 when the animator starts and raised by 1 on every repeat, so the position keeps
     * growing across cycles instead of wrapping.
     */
    private float cycleOffset = 0.0f;

    private Paint paint = new Paint();

    public WaveHelpAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getColor(R.color.text_color));
        paint.setAntiAlias(true);
        startAnimation();
    }

    private float waveValue(float position){
        // Only the fractional part f counts; 0.5(sin(f times pi - pi/2) + 1) rises smoothly from 0
        // at f = 0 towards 1 as f nears 1, giving 0.5 at f = 0.5.
        float inner_position = position - (int)position;
        return 0.5f*((float)Math.sin(inner_position*Math.PI - Math.PI/2) + 1);
    }

    private void set_animation_position(float position){
        synchronized(this){
            // The animated value 0 to 2 maps to 0 to 1 within a cycle, so a value of 1.0 in the
            // second cycle gives 1.5.
            animationPosition = cycleOffset + position/durationSeconds;
        }
        invalidate();
    }
    private void onWaveEnd(){
    }

    public void startAnimation(){
        // A Handler built without arguments uses the calling thread's Looper, and posting with
        // zero delay runs the setup after the constructor returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animator = ValueAnimator.ofFloat(0.0f, durationSeconds);

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        cycleOffset = 0.0f;
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onWaveEnd();
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        cycleOffset += 1.0f;
                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float cycle_value = (Float) animation.getAnimatedValue();
                        set_animation_position(cycle_value);
                    }
                });

                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration((long) (durationSeconds * 1000));
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            }
        },0);


    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts an animator cancelled by an earlier detach; on the first attach it may still be
        // null, and the posted setup starts it instead.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        synchronized (this) {

            // Reset each frame because the ring loop below leaves the paint at the last ring's
            // alpha.
            paint.setAlpha(255);
            canvas.drawCircle(getWidth()*0.5f, getHeight()*0.5f, getWidth()*0.25f, paint);
            for(int i=0;i<waveCount;i++){
                float wave_pos = animationPosition-waveSpacing*i;
                // Ring i lags by i times waveSpacing and is skipped while its position is
                // negative: at 0.5 in the first cycle ring 1 sits near -0.17 and is not drawn, but
                // at 1.5 after one repeat it sits near 0.83.
                if(wave_pos<0) continue;
                float wave_value = waveValue(wave_pos);
                paint.setAlpha( (int)(255.0f*(1.0f-wave_value)) );
                // Radius runs from 0.25 to 0.5 of the width and alpha from 255 to 0 as the wave
                // value goes from 0 to 1; at 0.5 that is 0.375 of the width and alpha 127.
                canvas.drawCircle(getWidth()*0.5f, getHeight()*0.5f, getWidth()*0.25f*(wave_value+1),paint);
            }
        }
    }

}

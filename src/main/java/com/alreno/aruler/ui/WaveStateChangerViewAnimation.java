/*
 * Plays a timed expanding-wave effect over another view, alongside a GIF that is started, reset or
 * frozen on its last frame. attachToView records the target's size and position, and the two
 * layout callbacks work together so that whichever finishes second positions this view relative to
 * the target. start colours the paints, restarts the GIF and runs a 1.3-second animator. Its value
 * drives set_animation_position, which derives the wave and ring radii and alphas from that time.
 * setGifView must be called before start or stop, because both dereference the GIF drawable.
 */
package com.alreno.aruler.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import unnamed.ViewUtils;

public class WaveStateChangerViewAnimation extends View {

    private float maxRadius;
    private float viewRadius;
    private float servicePointRadius;
    private float midRadius;
    /**
     * Stays -1 until attachToView's layout callback has run, so a positive value tells this view's
     * own layout callback that the target's geometry is available.
     */
    private float minRadius=-1;

    private float animTime;
    private float thresholdTime;
    private float waveRadius;
    private float waveAlpha;
    private float ringRadius;
    private float ringAlpha;

    /**
     * Set on the first frame the wave passes 95% of the target radius, and cleared again by start,
     * so the ring begins once per run.
     */
    private boolean ringStarted = false;

    private int color;

    private Paint fillPaint;
    private Paint strokePaint;

    private float centerX;
    private float halfWidth;
    private float viewX,viewY;

    private GifImageView gifView;
    private GifDrawable gifDrawable;

    /**
     * Set by this view's layout callback; attachToView repositions only once it is true, mirroring
     * the minRadius check.
     */
    private boolean laidOut=false;

    ValueAnimator animator;
    public WaveStateChangerViewAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint();
        fillPaint.setAntiAlias( true );
        fillPaint.setStyle( Paint.Style.FILL );

        strokePaint = new Paint();
        strokePaint.setAntiAlias( true );
        strokePaint.setStyle( Paint.Style.STROKE );
        strokePaint.setStrokeWidth(6);

        getViewTreeObserver().addOnGlobalLayoutListener( (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                WaveStateChangerViewAnimation.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d("TEST", "onGlobalLayout (WaveStateChangerViewAnimation)");
                synchronized (this) {
                    laidOut = true;
                    halfWidth = getWidth() * 0.5f;
                    centerX = halfWidth;
                    if( minRadius > 0f )
                        updatePosition();
                }
            }
        }) );
    }

    /**
     * Alpha stays 1 until t=0.1444, then falls linearly over 0.7222 to reach 0 at t=0.8667; for
     * example, t=0.5056 gives 0.5.
     */
    private float computeWaveAlpha( float t ){
        if( t < 0.14444444f )
            return 1f;
        else
        if( t > 0.8666666f )
            return 0f;
        else
            return ( 1f -( ( t-0.14444444f )*1f )/0.7222222f );
    }
    /**
     * Using time since the threshold, alpha rises from 0.31 to 0.47 over 0.1444, then falls to 0
     * exactly when t reaches 1.3, the animator's end value.
     */
    private float computeRingAlpha( float t, float t_threshold, boolean started ){
        if( !started ) return 0f;
        else {
            t = t - t_threshold;
            if( t < 0.14444444f )
                return 0.31f + t * 0.16f / 0.14444444f;
            else
                return 0.47f - (t - 0.14444444f) / (1.3f - t_threshold - 0.14444444f) * 0.47f;
        }
    }
    /**
     * Grows linearly from minRadius at t=0 to maxRadius at t=0.8667 and holds there; with
     * viewRadius 100 that is 20 to 140.
     */
    private float computeWaveRadius( float t ){
        if( t > 0.8666666f )
            return maxRadius;
        else
            return minRadius +( (maxRadius-minRadius)*t )/0.8666666f;
    }
    /**
     * Expands from midRadius at the threshold time to centerX, half this view's width, at t=1.3.
     */
    private float computeRingRadius( float t, float t_threshold, boolean started ){
        if( !started ) return 0f;
        else
            return midRadius +( (centerX-midRadius)*(t-t_threshold) )/(1.3f-t_threshold);
    }

    private void resetView(){
        waveRadius = 0;
        ringRadius = 0;
        gifDrawable.stop();
        gifDrawable.reset();
        gifView.setVisibility( INVISIBLE );
        invalidate();
    }
    /**
     * Clears the shapes and freezes the GIF on its final frame; unlike resetView, it leaves the
     * GIF visible.
     */
    private void showLastFrame(){
        waveRadius = 0;
        ringRadius = 0;
        gifDrawable.stop();
        gifDrawable.seekToFrame(gifDrawable.getNumberOfFrames()-1);
        invalidate();
    }

    /**
     * onMeasure keeps the view square, so halfWidth applies to both axes; halfWidth 150 and
     * viewRadius 100 shift the view 50 left and up from the recorded position.
     */
    private void updatePosition(){
        setX( viewX- (halfWidth-viewRadius) );
        setY( viewY- (halfWidth-viewRadius) );
    }

    private void startAnimation(){

        // The value runs from 0 to 1.3 over 1300 ms with a linear interpolator, so t equals
        // elapsed seconds and the time constants in the compute methods are in seconds.
        animator = ValueAnimator.ofFloat(0, 1.3f);

        animator.addListener( (new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {
                showLastFrame();
            }
            @Override public void onAnimationCancel(Animator animation) {
                resetView();
            }
            @Override public void onAnimationRepeat(Animator animation) {}
        }) );

        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate( ValueAnimator valueAnimator ) {
                float t = (float)valueAnimator.getAnimatedValue();
                set_animation_position( t );
            }
        } );

        animator.setInterpolator( new LinearInterpolator() );
        animator.setDuration( 1300 );
        animator.start();
    }

    private void set_animation_position( float t ){
        synchronized (this) {
            animTime = t;

            waveAlpha = computeWaveAlpha( animTime );
            waveRadius = computeWaveRadius( animTime );

            Log.d("ANIMTEST", "t = "+animTime+" , r = "+waveRadius);

            // With viewRadius 100 the radius exceeds 95 after t≈0.5417, and that time becomes
            // thresholdTime.
            if (!ringStarted && waveRadius > viewRadius*0.95f) {
                thresholdTime = animTime;
                ringStarted = true;
            }

            ringRadius = computeRingRadius(animTime, thresholdTime, ringStarted);
            ringAlpha = computeRingAlpha(animTime, thresholdTime, ringStarted);

            // Alphas in 0..1 are scaled to Paint's 0..255 range; the stroke follows the wave and
            // the fill follows the ring.
            strokePaint.setAlpha((int) (waveAlpha * 255f));
            fillPaint.setAlpha((int) (ringAlpha * 255f));
        }
        invalidate();
    }

    /**
     * Clears the shapes and GIF first, then cancels any animator, whose cancel listener resets the
     * view again.
     */
    public void stop(){
        resetView();
        if( animator != null ) animator.cancel();
    }
    public void start( int color ){
        synchronized (this){
            stop();
            // Cleared so the new run finds its own ring threshold instead of reusing the previous
            // one.
            ringStarted = false;
            gifView.setVisibility( VISIBLE );
            gifDrawable.seekTo(0);
            gifDrawable.start();
            this.color = color;
            fillPaint.setColor( color );
            strokePaint.setColor( color );

            startAnimation();
        }
    }

    /**
     * Geometry is read after the target's next layout pass, when its width and position are known;
     * all radii are fixed fractions of the target's half-width.
     */
    public void attachToView( final View view ){
        view.getViewTreeObserver().addOnGlobalLayoutListener( (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d("TEST", "onGlobalLayout (attach_to_view)");
                synchronized (this) {
                    viewRadius = view.getWidth()*0.5f;
                    maxRadius = viewRadius*1.4f;
                    minRadius = viewRadius*0.2f;
                    midRadius = viewRadius*0.7f;
                    float[] xy = ViewUtils.getPosition(view);
                    viewX = xy[0];
                    viewY = xy[1];
                    if( laidOut ) updatePosition();
                }
            }
        }) );
    }
    /**
     * The image's drawable must be a GifDrawable, or the cast fails.
     */
    public void setGifView( GifImageView gifView ){
        this.gifView = gifView;
        this.gifDrawable = (GifDrawable) gifView.getDrawable();
    }


    @Override
    public void onDraw( Canvas canvas ) {
        synchronized( this ) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square size from the measured width, which updatePosition relies on.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

}

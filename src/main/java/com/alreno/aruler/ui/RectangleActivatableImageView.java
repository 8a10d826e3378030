/*
 * Shows an image view's own image with a second, active image laid over it whose opacity follows
 * touch: a press shows the overlay at full alpha, and a release starts a 100 ms fade to zero. The
 * overlay alpha lives in one Paint that onTouch, the fade animator and onDraw all share, and
 * onDraw applies it to whichever of bitmap or drawable holds the active image. When a fade ends or
 * is cancelled, resetPressState hides the overlay and calls the touch-up listener unless the
 * gesture detector reported a long press during that touch. Measurement forces a square from
 * either the width or the height.
 */
package com.alreno.aruler.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;

import com.alreno.aruler.events.listeners.OnLongPressListener;
import com.alreno.aruler.events.listeners.OnTouchUpListener;

import unnamed.Styleables;

public class RectangleActivatableImageView extends ImageView implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private GestureDetectorCompat gestureDetector;
    /**
     * Cleared on every ACTION_DOWN and set by onLongPress; resetPressState reads it to skip the
     * touch-up callback for a press that became a long press.
     */
    private volatile boolean isLongPressed;
    private OnLongPressListener onLongPressListener;
    private OnTouchUpListener onTouchUpListener;

    private ValueAnimator animator;

    /**
     * Used only when the active image could not be decoded as a bitmap; onDraw prefers bitmap
     * whenever it is set.
     */
    private Drawable drawable;
    private Bitmap bitmap;
    /**
     * Its alpha is the overlay opacity, from 0 (hidden) to 255 (fully shown); it starts at 0, so
     * nothing is overlaid until the first touch.
     */
    private Paint paint = new Paint();

    private boolean square;
    private boolean animateOnCancel;

    Rect bounds = new Rect();


    public RectangleActivatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(0);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.squareAttrs);
        try {
            // Indices 0 and 1 are positions in the attribute array passed above: square defaults
            // to true, animateOnCancel to false.
            square = a.getBoolean(0,true);
            animateOnCancel = a.getBoolean(1, false);
            requestLayout();
        } finally {
            a.recycle();
        }

        a = context.obtainStyledAttributes(attrs, Styleables.activeDrawableAttrs);
        try {
            // -1 means the attribute is absent; then no active image is loaded and only the normal
            // image draws.
            final int active = a.getResourceId(0, -1);
            if (active != -1) loadDrawable(active);
        } finally {
            a.recycle();
        }

        gestureDetector = new GestureDetectorCompat(this.getContext(), this);
        setOnTouchListener(this);
    }

    private void loadDrawable(int image_id){
        // BitmapFactory returns null for resources it cannot decode as a bitmap, such as vector
        // XML, and the fallback then loads the resource as a Drawable. A successful decode leaves
        // any earlier drawable in place, but onDraw ignores it while bitmap is non-null.
        bitmap = BitmapFactory.decodeResource(getResources(),image_id);
        if(bitmap==null){
            drawable  = getResources().getDrawable(image_id);
        }
    }

    /**
     * onTouch ignores what the detector returns, so the return values of these gesture callbacks
     * have no effect; only onLongPress changes state.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Set before the listener runs, so the fade that follows the release will not also report
        // a touch-up.
        isLongPressed = true;
        if (onLongPressListener != null) onLongPressListener.onLongPress(this);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // With square set the view becomes width by width, otherwise height by height; a measured
        // 200 by 120 gives 200 by 200 or 120 by 120.
        if (square)
            setMeasuredDimension(width, width);
        else
            setMeasuredDimension(height, height);
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    public void setOnTouchUpListener(OnTouchUpListener onTouchUpListener) {
        this.onTouchUpListener = onTouchUpListener;
    }


    /**
     * Any failure while loading is printed and swallowed, and the view is redrawn with whatever
     * active image remains.
     */
    public void setActive_drawable(int image_id){
        try {
            loadDrawable(image_id);
        }catch (Throwable e){
            e.printStackTrace();
        }
        invalidate();
    }

    /**
     * The inactive image becomes the ImageView's own content and the active one becomes the
     * overlay; unlike setActive_drawable, load failures here reach the caller.
     */
    public void setImagePair(int inactive_image_id, int active_image_id){
        loadDrawable(active_image_id);
        setImageResource(inactive_image_id);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base image draws first, so the overlay sits on top of it at the paint's current
        // alpha.
        super.onDraw(canvas);
        try {
            int active_alpha = paint.getAlpha();

            bounds.set(0,0,getWidth(),getHeight());

            // A null source rectangle takes the whole bitmap and stretches it over the full view
            // bounds.
            if(bitmap!=null) canvas.drawBitmap(bitmap, null, bounds, paint);
            else if(drawable!=null) {
                drawable.setBounds(bounds);
                // A Drawable draws without the paint, so the overlay alpha is copied into it on
                // every frame.
                drawable.setAlpha(active_alpha);
                drawable.draw(canvas);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true for down, an immediate cancel and any other action, which consumes the event;
     * up and an animated cancel return false, letting the view's own touch handling see them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean outside = false;

        if (gestureDetector != null) {
            // Every event goes to the gesture detector first so it can time a long press across
            // the whole touch.
            gestureDetector.onTouchEvent(event);
        }

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Ending a running fade jumps it to its end, which runs resetPressState for the
                // previous touch before isLongPressed is cleared here and the alpha is raised back
                // to 255.
                if (animator != null && animator.isRunning()) animator.end();
                isLongPressed = false;
                paint.setAlpha(255);
                invalidate();
                outside = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Without animateOnCancel, a cancel hides the overlay at once and does not call
                // the touch-up listener.
                if(!animateOnCancel) {
                    paint.setAlpha(0);
                    invalidate();
                    outside = true;
                    break;
                }
                // with animateOnCancel set, a cancel fades out like a release
            case MotionEvent.ACTION_UP:
                try {
                        // Fades alpha from 255 to 0 over 100 ms on an accelerating curve, so the
                        // overlay stays nearly opaque early and drops fastest at the end; each
                        // step sets the paint alpha and redraws.
                        animator = ValueAnimator.ofInt(255, 0);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // Cancelled and finished fades both go through resetPressState,
                                // which forces alpha to 0 even when the fade stopped partway.
                                resetPressState();
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                resetPressState();
                            }
                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int alpha = (Integer) animation.getAnimatedValue();
                                Log.d("TEST", "anim value = " + alpha);
                                paint.setAlpha(alpha);
                                invalidate();
                            }
                        });

                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.setDuration(100);
                        animator.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                outside = false;
                break;
            default:
                outside = true;
        }
        return outside;
    }

    /**
     * Clears the overlay, and reports a touch-up to the listener only when the touch that ended
     * was not a long press.
     */
    private void resetPressState(){
        paint.setAlpha(0);
        if(!isLongPressed && onTouchUpListener != null) {
            onTouchUpListener.onTouchUp(this);
        }
        invalidate();
    }
    /**
     * Stops a running fade; its cancel callback then runs resetPressState, so the overlay is
     * hidden rather than left partly visible.
     */
    public void cancelAnimation(){
        if(animator!=null && animator.isRunning())
            animator.cancel();
    }
}

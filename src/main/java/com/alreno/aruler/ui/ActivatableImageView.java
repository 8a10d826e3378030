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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;

import com.alreno.aruler.events.listeners.OnLongPressListener;
import com.alreno.aruler.events.listeners.OnTouchUpListener;

import unnamed.Styleables;

/**
 * Activatable your custom image view with attribute isMeasureAnimatable
 *
 */
public class ActivatableImageView extends ImageView implements View.OnTouchListener, GestureDetector.OnGestureListener {

    // gesture detector fed with the touch events of this view
    final public GestureDetectorCompat gestureDetector;

    // the paint of the overlay (its alpha will be changing on every action up or down)
    public final Paint overlayPaint = new Paint();

    // whether button animation is enabled or not
    final public boolean isMeasureAnimatable;

    // animator for fading the overlay to become not visible
    public ValueAnimator valueAnimator;

    // the bitmap for overlay on activity (if exists)
    public Bitmap active_drawable_bitmap = null;

    // the vector drawable for overlay on activity (if exists)
    public Drawable active_vector_drawable = null;

    // sizes rect for the drawing the overlay image
    final public Rect currentRect = new Rect();


    /**
     * The overlay starts hidden. Animation is read from index 1 of the base attributes, default
     * false, and the overlay image from index 0 of the activatable set.
     */
    public ActivatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // by default the image overlay will be not visible
        overlayPaint.setAlpha(0);

        // fetching the base attributes of the view
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.BASE);
        try {
            // whether button animation is enabled or not
            isMeasureAnimatable = a.getBoolean(1, false);
            requestLayout();
        } finally {
            a.recycle();
        }

        // getting overlay drawable resource id
        final TypedArray ac = context.obtainStyledAttributes(attrs, Styleables.ACTIVATABLE);
        // Any failure while loading the overlay is swallowed, leaving the view without one.
        try {
            int resource_id = ac.getResourceId(0, -1);
            // at first we're trying to set as bitmap
            active_drawable_bitmap = BitmapFactory.decodeResource(getResources(), resource_id);
            if(active_drawable_bitmap == null){ // if isn't bitmap
                active_vector_drawable = getResources().getDrawable(resource_id);
            }
        } catch (Exception e) {
        } finally {
            ac.recycle();
        }

        // creating new gesture's detector
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        // listening to the touches of this view
        this.setOnTouchListener(this);

    }

    /**
     * Change the active drawable to the one from the particular resource.
     * @param resourceId the id of the resource of the drawable
     */
    public void setActive_drawable(int resourceId){
        // When the new resource decodes to a bitmap, an earlier vector drawable stays set, but
        // onDraw prefers the bitmap.
        try{ // at first we're trying to set as bitmap
            active_drawable_bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            if(active_drawable_bitmap == null){ // if isn't bitmap
                active_vector_drawable = getResources().getDrawable(resourceId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try{
            final int alpha = overlayPaint.getAlpha();
            // The overlay is stretched over the whole view, on top of the image content.
            currentRect.set(0, 0, getWidth(), getHeight());
            if(active_drawable_bitmap != null) { // the bitmap is drawn with the alpha of the fading animation
                canvas.drawBitmap(active_drawable_bitmap, null, currentRect, overlayPaint);
            }else if (active_vector_drawable != null) { // sets alpha of the vector drawable according to the fading animation
                active_vector_drawable.setBounds(currentRect);
                // The vector drawable does not use overlayPaint, so the paint's alpha is copied
                // onto it on each draw.
                active_vector_drawable.setAlpha(alpha);
                active_vector_drawable.draw(canvas);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
    }

    public void setOnTouchUpListener(OnTouchUpListener onTouchUpListener) {
    }

    public void setLongPressUpListener(OnTouchUpListener longPressUpListener) {
    }

    /**
     * Every event reaches the gesture detector before the overlay logic runs.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if(gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            // if the user touches the view
            case MotionEvent.ACTION_DOWN:
                // Down shows the overlay at full opacity and consumes the event.
                if (valueAnimator != null)
                    valueAnimator.cancel();
                overlayPaint.setAlpha(255); // sets the opacity of the overlay to be visible
                this.invalidate();
                return true;
            // a cancelled touch only fades out when button animation is enabled
            case MotionEvent.ACTION_CANCEL:
                // Falls through to ACTION_UP when animatable; otherwise the overlay hides at once.
                if (!isMeasureAnimatable) {
                    overlayPaint.setAlpha(0);
                    this.invalidate();
                    return true;
                }
            // if the user raises his finger
            case MotionEvent.ACTION_UP:
                // Lifting the finger always fades, whatever isMeasureAnimatable says. Alpha goes
                // from 255 to 0 over 100 ms, slowly at first, and each release builds a new
                // animator.
                try {
                    // setting the fading animation
                    valueAnimator = ValueAnimator.ofInt(255, 0);
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // End and cancel both force alpha to 0, so the overlay is hidden
                            // however the fade stops.
                            overlayPaint.setAlpha(0); // sets the opacity of the overlay to 0
                            invalidate();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            overlayPaint.setAlpha(0); // sets the opacity of the overlay to 0
                            invalidate();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // adding the listener for the animation and sets the opacity of the overlay in DURATION millis to 0
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int alpha = (int) animator.getAnimatedValue();
                            overlayPaint.setAlpha(alpha);
                            invalidate();
                        }
                    });
                    valueAnimator.setInterpolator(new AccelerateInterpolator());
                    valueAnimator.setDuration(100);
                    valueAnimator.start(); // running animation
                } catch (Exception   e) {e.printStackTrace();}
                // Returning false leaves the up or cancel event unconsumed, so the view's own
                // touch handling still receives it.
                return false;
            default:
                return true;
        }
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}

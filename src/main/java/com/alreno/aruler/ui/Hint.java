/*
 * Overlay view that draws a filled ring around a target view or a fallback point, with optional
 * wrapped text, an arrow bitmap and a companion view whose alpha follows the animation. The ring's
 * width is interpolated from animProgress while the state is FADE_IN or FADE_OUT and held fixed in
 * STAYED; onDraw reads state, radii and center under the view's lock. A tap inside the hole clicks
 * the anchor and one outside targetRadius clicks the view below, each hiding the hint at once,
 * while other taps start fadeOut, which ends in OFF with the view GONE.
 */
package com.alreno.aruler.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alreno.aruler.R;

import java.util.ArrayList;

import unnamed.Vec2;
import unnamed.ViewUtils;
import unnamed.WarmUpRunnable;

public class Hint extends View {

    //coefficient, which is applied to the size of anchorView or to the fallback offset
    //to get the start radius
    public final float radiusScale;

    //id of touchableViewBelow
    public int touchableViewId;

    //View - "Hint target"
    public View anchorView;
    //View, which receives touches outside the target radius
    public View touchableViewBelow;
    //View, which appears step-by-step during hint animating
    public View companionView;

    //transparent part of background
    public final Path clipPath;
    /**
     * Disk filled with circlePaint; only its part outside clipPath is drawn, so the two circles
     * together give a ring.
     */
    public final Path ringPath;

    //in pixels
    public final float targetRadius;
    /**
     * Inner radius in pixels. A negative attribute value is replaced on the first draw by
     * getStartRadius().
     */
    public float currentRadius;
    //default position of Hint if anchorView is null
    public final float fallbackX, fallbackY;
    public final Paint circlePaint;
    public final TextPaint textPaint;
    /**
     * -1 marks the center as not computed; updateCenter caches it only once both coordinates are
     * above zero.
     */
    public float centerX = -1;
    public float centerY = -1;
    /**
     * Holds Strings built by setHintLinesOfText; onDraw casts each element back.
     */
    public ArrayList textLines;
    public float textOffsetX = -1, textOffsetY = -1;
    public BitmapDrawable arrowImage;
    /**
     * Multipliers of currentRadius that give the arrow bitmap's top-left offset from the center.
     */
    public float arrowScaleX = 1.0f, arrowScaleY = 1.0f;
    /**
     * Milliseconds the hint stays after fade-in; HintAnimatorListener schedules its delayed task
     * only when this is above zero.
     */
    public final int holdDuration;
    public final long animDuration;

    /**
     * Swaps which circle moves: normally the hole stays at currentRadius and the outer edge
     * animates, reversed the outer edge stays at targetRadius and the hole animates. It also
     * inverts fade-out progress and the companion alpha.
     */
    public boolean reversed = false;
    public WarmUpRunnable callback = null;

    public final Rect textBounds;
    /**
     * Wrap width, half the view width. Read in the constructor it is 0 because no layout has
     * happened, so it is recomputed later.
     */
    public int maxTextWidth;

    public Hint(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The anchor check runs first, so if a tap is both inside the hole and outside
        // targetRadius only the anchor is clicked. Taps between the radii, or with neither view
        // set, start fadeOut.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                final Vec2 p = new Vec2(e.getX(), e.getY());
                if (anchorView != null) {
                    updateCenter();
                    float r = p.distanceToPoint(centerX, centerY);
                    if (r < currentRadius) {
                        if (anchorView != null)
                            anchorView.performClick();
                        hide();
                        return true;
                    }
                }
                if (touchableViewBelow != null) {
                    updateCenter();
                    float distFromCenter = p.distanceToPoint(centerX, centerY);
                    // Compared with targetRadius, not currentRadius, so taps on the ring itself do
                    // not reach the view below.
                    if (distFromCenter > targetRadius) {
                        if (touchableViewBelow != null)
                            touchableViewBelow.performClick();
                        hide();
                        return true;
                    }
                }
                fadeOut();
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Raw events are forwarded before the gesture detector sees them, so the views
                // below receive whole down/move sequences. The up reaches them as a cancel: the
                // gesture detector's tap clicks them, once.
                final Vec2 p = new Vec2(e.getX(), e.getY());
                // A copy is changed so the gesture detector still receives the original up and can
                // recognize the tap.
                final MotionEvent raw = MotionEvent.obtain(e);
                if (e.getActionMasked() == MotionEvent.ACTION_UP) raw.setAction(MotionEvent.ACTION_CANCEL);
                if (anchorView != null) {
                    updateCenter();
                    // The anchor receives the copy in this view's coordinates, with no offset
                    // applied.
                    if (p.distanceToPoint(centerX, centerY) < currentRadius)
                        anchorView.onTouchEvent(raw);
                }
                if (touchableViewBelow != null) {
                    updateCenter();
                    // Any touch outside targetRadius, a down included, starts fadeOut; repeat
                    // calls do nothing once the state has left STAYED and FADE_IN.
                    if (p.distanceToPoint(centerX, centerY) > targetRadius) {
                        fadeOut();
                        // Пробрасываем само событие (если надо, с корректировкой координат)
                        MotionEvent forwardEvent = MotionEvent.obtain(raw);
                        // Example: if getPosition returns (0, 600) for the view below, a touch at
                        // (500, 800) reaches it as (500, 200).
                        float[] arr = ViewUtils.getPosition(touchableViewBelow);
                        final float dX = arr[0];
                        final float dY = arr[1];
                        forwardEvent.setLocation(
                                forwardEvent.getX() - dX,
                                forwardEvent.getY() - dY
                        );
                        touchableViewBelow.onTouchEvent(forwardEvent);
                    }
                }
                detector.onTouchEvent(e);
                // Returning false for the up leaves it unconsumed by this listener, so this view's
                // own onTouchEvent also receives it.
                return e.getActionMasked() != MotionEvent.ACTION_UP;
            }
        });

        // Attribute indices: 0 radiusScale, 1 anchor id, 2 and 3 fallback point, 4 anim duration,
        // 5 hold duration, 6 companion id, 7 ring color, 8 target radius, 9 start radius. Ids and
        // sizes default to -1.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Hint);
        int colorRing;
        try {
            anchorViewId = a.getResourceId(1, -1); // Получение ID
            companionViewId = a.getResourceId(6, -1);
            colorRing = a.getColor(7, Color.WHITE);
            holdDuration = a.getInteger(5, 4000);
            animDuration = a.getInteger(4, 300);
            targetRadius = a.getDimensionPixelSize(8, -1);
            currentRadius = a.getDimensionPixelSize(9, -1);
            fallbackX = a.getDimensionPixelSize(2, -1);
            fallbackY = a.getDimensionPixelSize(3, -1);
            radiusScale = a.getFloat(0, 1.2f);
            requestLayout();
        } finally {
            a.recycle();
        }

        // 2. Инициализация ресурсов
        clipPath = new Path();
        ringPath = new Path();

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(colorRing);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE); // Можно также сделать атрибутом
        // Paint text size is in pixels, so it does not scale with screen density.
        textPaint.setTextSize(44);
        textBounds = new Rect();

        // Starting in OFF makes onDraw return at once until another class changes the state, for
        // example HintAnimatorListener setting STAYED.
        state = State.OFF;

        maxTextWidth = getWidth() / 2;
    }

    /**
     * The id is kept too, because onAttachedToWindow looks the view up again by id and replaces
     * this reference.
     */
    public void setTouchableViewBelow(View anchorView) {
        this.touchableViewBelow = anchorView;
        this.touchableViewId = anchorView.getId();
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        this.anchorViewId = anchorView.getId();
    }

    /**
     * Greedy word wrap: words get a trailing space, and the current line is closed before a word
     * when line plus word would exceed maxTextWidth, unless the word alone is at least that wide,
     * in which case it stays on the current line. Text that fits is stored as one unchanged line.
     */
    public void setHintLinesOfText(String text) {
        // Before layout this stays 0. No word is then narrower than the limit, so no break happens
        // and all words land on one line, which onDraw later wraps again.
        if (maxTextWidth < 1)
            maxTextWidth = getWidth()/2;

        // построчное разбитие текста
        ArrayList lines = new ArrayList();
        Rect bounds = textBounds == null ? new Rect() : textBounds;
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        if (bounds.width() > maxTextWidth) {
            String[] words = text.split(" "); // разбиваем текст на слова
            Rect wordBounds = new Rect();
            StringBuilder textLine = new StringBuilder();
            for (String word : words) {
                // если не убирается в ширину, разбиваем
                textPaint.getTextBounds(word, 0, word.length(), wordBounds);
                textPaint.getTextBounds(textLine.toString(), 0, textLine.length(), bounds);
                if (bounds.width() + wordBounds.width() > maxTextWidth && wordBounds.width() < maxTextWidth) {
                    lines.add(textLine.toString());
                    textLine.delete(0, textLine.length());
                }
                textLine.append(word).append(" ");
            }
            lines.add(textLine.toString());
        } else
            lines.add(text);

        textLines = lines;
    }

    public int anchorViewId;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ids are resolved from the root view, so targets can sit anywhere in the window; an id
        // that is not found leaves the field null.
        final boolean b = anchorViewId != -1;
        if (b)
            anchorView = getRootView().findViewById(anchorViewId);
        if (touchableViewId != -1)
            touchableViewBelow = getRootView().findViewById(touchableViewId);
        if (companionViewId != -1)
            companionView = getRootView().findViewById(companionViewId);
    }

    public float animProgress;

    /**
     * Only a hint in STAYED or FADE_IN starts fading; in OFF or FADE_OUT the call returns at once,
     * so repeated taps do not stack animators. End and cancel both finish in OFF, with this view
     * and the companion GONE.
     */
    public final void fadeOut() {
        synchronized (this) {
            if (state != State.STAYED && state != State.FADE_IN)
                return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                synchronized (this) {
                    float rawProgress = (float) animation.getAnimatedValue();
                    // Not reversed, progress falls from 1 to 0 and the outer edge shrinks back to
                    // currentRadius; reversed, it rises from 0 to 1 and the hole widens to
                    // targetRadius, closing the ring.
                    animProgress = reversed ? 1f - rawProgress : rawProgress;
                }
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            public final void finishFadeOut() {
                synchronized (this) {
                    state = State.OFF;
                }
                if (companionView != null) {
                    companionView.setVisibility(GONE);
                    companionView.setAlpha(0f);
                }
                setVisibility(GONE);
                invalidate();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                //noop
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishFadeOut();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishFadeOut();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //noop
            }
        });
        animator.setDuration(animDuration);
        animator.start();

        synchronized (this) {
            state = State.FADE_OUT;
        }
    }

    /**
     * Immediate hide with no animation; it resets animProgress but leaves state as it was.
     */
    public final void hide() {
        synchronized (this) {
            animProgress = 0f;
            setVisibility(GONE);
            if (companionView != null) {
                companionView.setAlpha(0f);
                companionView.setVisibility(GONE);
            }
        }
    }

    public long getAnimDuration() {
        return animDuration;
    }

    public enum State {
        OFF,
        FADE_IN,
        STAYED,
        FADE_OUT
    }

    public State state;

    /**
     * Example: an anchor of 100 by 80 with radiusScale 1.2 gives 1.2 × 0.5 × 100 = 60. Without an
     * anchor, a fallback point past an edge gives its overshoot divided by radiusScale (fallbackX
     * -120 gives 100), and a point inside the view gives 0.
     */
    private float getStartRadius() { // радиус круга в начале анимации
        float startRadius;
        if (anchorView != null) {
            startRadius = radiusScale * .5f * Math.max(anchorView.getWidth(), anchorView.getHeight());
        } else if (fallbackX < 0)
            startRadius = (-fallbackX / radiusScale);
        else if (fallbackX > getWidth())
            startRadius = (fallbackX - getWidth()) / radiusScale;
        else if (fallbackY < 0)
            startRadius = (-fallbackY / radiusScale);
        else if (fallbackY > getHeight())
            startRadius = (fallbackY - getHeight()) / radiusScale;
        else
            startRadius = 0f;
        return startRadius;
    }

    public final void updateCenter() {
        // Because of this cache, a later move of the anchor is not picked up, and a fallback point
        // with a coordinate at or below zero is recomputed on every call.
        if (centerX > 0 && centerY > 0)
            return;
        if (anchorView == null) {
            centerX = fallbackX;
            centerY = fallbackY;
        } else {
            // The anchor's center is the position from ViewUtils.getPosition plus half its width
            // and height.
            float[] point = ViewUtils.getPosition(anchorView);
            centerX = point[0] + anchorView.getWidth() * .5f;
            centerY = point[1] + anchorView.getHeight() * .5f;
        }
    }

    public final int companionViewId;

    @Override
    public final void onDraw(Canvas canvas) {
        synchronized (this) {
            if (state == State.OFF)
                return;
            // The first draw fixes a negative inner radius; later draws reuse that value.
            if (currentRadius < 0)
                currentRadius = getStartRadius();
            updateCenter();

            float drawnRadius = 0f;
            if (state == State.FADE_IN || state == State.FADE_OUT) {
                // Example: currentRadius 60, targetRadius 300 and animProgress 0.5 give 60 + 0.5 ×
                // 240 = 180.
                drawnRadius = currentRadius + animProgress * (targetRadius - currentRadius);
            } else if (state == State.STAYED) {
                drawnRadius = reversed ? currentRadius : targetRadius;
            }

            clipPath.rewind();
            ringPath.rewind();

            boolean b = reversed;
            if (b) {
                clipPath.addCircle(centerX, centerY, drawnRadius, Path.Direction.CW);
                ringPath.addCircle(centerX, centerY, targetRadius, Path.Direction.CW);
            } else {
                clipPath.addCircle(centerX, centerY, currentRadius, Path.Direction.CW);
                ringPath.addCircle(centerX, centerY, drawnRadius, Path.Direction.CW);
            }

            canvas.save();
            // Clipping out the hole before drawing the disk leaves only the ring; clipOutPath
            // needs API level 26 or later.
            canvas.clipOutPath(clipPath);
            canvas.drawPath(ringPath, circlePaint);
            canvas.restore();

            if (textLines != null && !textLines.isEmpty()) {
                // A width below 3 means wrapping ran before layout. The first stored line, which
                // then holds all the words, is wrapped again, and no text is drawn in this frame.
                b = maxTextWidth < 3;
                if (b)
                    setHintLinesOfText((String) textLines.get(0));
                else {
                    float textX = centerX + textOffsetX + .75f * currentRadius;
                    float textY = centerY + textOffsetY + currentRadius;
                    for (int i = 0; i < textLines.size(); i++) {
                        String line = (String) textLines.get(i);
                        int width = line.length();
                        textPaint.getTextBounds(line, 0, width, textBounds);
                        float dX = (maxTextWidth - textBounds.width()) * 0.5f;
                        canvas.drawText(line, textX + dX, textY + textBounds.height() * i * 1.5f, textPaint);
                    }
                }
            }
            final Bitmap arrowBitmap;
            if (arrowImage != null) {
                arrowBitmap = arrowImage.getBitmap();
                // The bitmap's top-left corner sits at the center plus arrowScale times
                // currentRadius on each axis, drawn without a paint.
                canvas.drawBitmap(arrowBitmap, centerX + arrowScaleX * currentRadius, centerY + arrowScaleY * currentRadius, null);
            }

            // The companion's alpha tracks animProgress, inverted when reversed, so it fades
            // together with the ring.
            if (companionView != null)
                if (reversed)
                    companionView.setAlpha(1f - animProgress);
                else
                    companionView.setAlpha(animProgress);
        }
    }

    public void setReversed(boolean b) {
        reversed = b;
    }

    public void setArrowImage(Drawable arrowImage) {
        // Only a BitmapDrawable is accepted; any other drawable throws ClassCastException here.
        this.arrowImage = (BitmapDrawable) arrowImage;
    }

}

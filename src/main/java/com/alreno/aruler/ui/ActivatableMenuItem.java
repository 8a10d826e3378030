/*
 * Menu entry that inflates an icon-and-text layout and shows an active or inactive look, kept
 * apart from a stored logical state. Touches drive only the look: a press shows the active look, a
 * release shows the inactive one and then notifies the touch-up listener, and a cancel restores
 * the look of the stored state. set_state changes both the state and the look, while
 * set_only_visible_state changes only the look. While hidden, the item is dimmed and a press shows
 * a message instead.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreno.aruler.AppStyleables;
import com.alreno.aruler.R;
import com.alreno.aruler.utils.MessageUtils;
import com.alreno.aruler.utils.listeners.OnTouchUpListener;

public class ActivatableMenuItem extends LinearLayout implements View.OnTouchListener {

    public enum ItemState{ACTIVE, UNACTIVE}

    /**
     * Logical state; the visible look can differ from it during a touch and is restored from it on
     * cancel.
     */
    private ItemState state;
    private int color;
    private Paint fillPaint = new Paint();
    private Paint overlayPaint = new Paint();
    private OnTouchUpListener touchUpListener;
    private Drawable activeIcon, inactiveIcon;
    private boolean hideState;
    RectangleImageView iconView;
    private int pendingTextSize = -1, pendingIconSize = -1;

    public ActivatableMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        overlayPaint.setAlpha(0);
        state = ItemState.ACTIVE;

        String text;
        int textSize;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.StyleAttrs.activatable_item);
        try {
            color = typedArray.getColor(0, getResources().getColor(R.color.bcg_blue_alpha_85));
            activeIcon = typedArray.getDrawable(1);
            inactiveIcon = typedArray.getDrawable(5);
            // Index 2 defaults to false, so an item without it starts UNACTIVE, replacing the
            // ACTIVE set above.
            state = typedArray.getBoolean(2, false)?ItemState.ACTIVE:ItemState.UNACTIVE;
            text = typedArray.getString(3);
            // -1 marks no size; only positive values are applied, as sp.
            textSize = typedArray.getInteger(4, -1);
        } finally {
            typedArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_item_layout, this, true);
        // The inflated layout must have a RelativeLayout first child holding the icon view at
        // index 0 and the text view at index 1, or these casts fail.
        RelativeLayout mainLayout = (RelativeLayout) this.getChildAt(0);
        iconView = (RectangleImageView) mainLayout.getChildAt(0);
        TextView textView = (TextView) mainLayout.getChildAt(1);
        if(textSize>0)
            textView.setTextSize(textSize);
        textView.setText(text);

        fillPaint = new Paint();
        fillPaint.setColor(color);

        set_state(state);

        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Returning true while hidden keeps the gesture on this view, so later events
                // still arrive and are handled as hidden.
                if(hideState){
                    MessageUtils.showMessage(v.getContext(), R.string.hide_polymode_message);
                    return true;
                }else{
                    overlayPaint.setAlpha(255);
                    this.setBackgroundColor(getResources().getColor(R.color.bcg_blue));
                    set_only_visible_state(ItemState.ACTIVE);
                    invalidate();
                    return true;
                }
            case MotionEvent.ACTION_UP:
                if(hideState)
                    return false;
                else {
                    // Release always shows the inactive look, whatever the stored state; a
                    // listener that wants another look must call set_state or
                    // set_only_visible_state.
                    set_only_visible_state(ItemState.UNACTIVE);
                    invalidate();
                    if (touchUpListener != null)
                        touchUpListener.onTouchUp(this);

                    return false;
                }
            case MotionEvent.ACTION_CANCEL:
                if(!hideState) {
                    set_only_visible_state(state);
                    invalidate();
                }
                return true;
            default:
                // For other actions such as moves, an UNACTIVE item drops the pressed look: a down
                // followed by a move shows the inactive look again before the release.
                if(state== ItemState.UNACTIVE)
                    set_only_visible_state(ItemState.UNACTIVE);
                invalidate();
                return true;
        }
    }

    public void setHideState(boolean hide) {
        this.hideState = hide;
        // 0.3 alpha marks the hidden item; onTouch checks the flag on each event.
        this.setAlpha(hide? 0.3f : 1f);
    }

    public void setOnTouchUpListener(OnTouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    public void set_only_visible_state(ItemState state){
        if(state==ItemState.ACTIVE) {
            iconView.setImageDrawable(activeIcon);
            overlayPaint.setAlpha(255);
            this.setBackgroundColor(getResources().getColor(R.color.bcg_blue));
        }
        else {
            iconView.setImageDrawable(inactiveIcon);
            overlayPaint.setAlpha(0);
            this.setBackgroundColor(0);
        }
    }
    public void set_state(ItemState state){
        this.state = state;
        set_only_visible_state(state);
    }
}

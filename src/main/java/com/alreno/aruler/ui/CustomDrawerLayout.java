package com.alreno.aruler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout that can refuse touch events so they pass to the views beneath it.
 */
public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attr){
        super(context, attr);
    }

    public CustomDrawerLayout(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are handled only while the start drawer is open. Otherwise returning false
        // leaves the event unconsumed.
        if(isDrawerOpen(Gravity.START))
            return super.onTouchEvent(ev);
        else
            return false;
    }
}

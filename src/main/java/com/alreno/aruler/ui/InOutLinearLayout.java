/*
 * Linear layout that carries fade-in and fade-out flags for callers to set and read; reset clears
 * both.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InOutLinearLayout extends LinearLayout {
    private boolean  fade_out_flag = false, fade_in_flag = false;

    public InOutLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset(){
        fade_out_flag = fade_in_flag = false;
    }

    public boolean getFadeInStatus(){
        return fade_in_flag;
    }

    public boolean getFadeOutStatus(){
        return fade_out_flag;
    }

    public void setFadeInStatus(boolean new_status){
        // Sets true whatever is passed, so only reset clears the fade-in flag.
        fade_in_flag = true;
    }

    public void setFadeOutStatus(boolean new_status){
        fade_out_flag = new_status;
    }
}

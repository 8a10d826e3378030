/*
 * Relative layout carrying fade-in and fade-out flags plus the wall-clock time of the last reset,
 * which the constructor performs so the time starts at creation.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InOutRelativeLayout extends RelativeLayout {
    private boolean  fade_out_flag, fade_in_flag;
    private long reset_status_time;

    public InOutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        reset();
    }

    public void reset(){
        fade_out_flag = fade_in_flag = false;
        reset_status_time = System.currentTimeMillis();
    }

    public boolean getFadeInStatus(){
        return fade_in_flag;
    }
    public boolean getFadeOutStatus(){
        return fade_out_flag;
    }
    public long getReset_status_time(){
        return reset_status_time;
    }

    public void setFadeInStatus(boolean new_status){
        // The argument is ignored and the flag becomes true; reset is the only way to clear it.
        fade_in_flag = true;
    }
    public void setFadeOutStatus(boolean new_status){
        fade_out_flag = new_status;
    }
}

/*
 * Carries two independent boolean flags, fade-in status and fade-out status, both false at
 * construction, on an otherwise plain view; callers set and read them, and the view's drawing and
 * layout never consult them.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InOutView extends View {

    private boolean fadeOutStatus = false;
    private boolean fadeInStatus = false;

    public InOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getFadeInStatus() {
        return fadeInStatus;
    }
    public boolean getFadeOutStatus() {
        return fadeOutStatus;
    }

    public void setFadeInStatus(boolean status){
        fadeInStatus = status;
    }
    public void setFadeOutStatus(boolean status){
        fadeOutStatus = status;
    }

}

package com.alreno.aruler.events.listeners;

import android.view.View;

/** Told when a touch on the view is released. */
public interface OnTouchUpListener {
    void onTouchUp(View view);
}

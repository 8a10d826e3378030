package com.alreno.aruler.events.listeners;

import android.view.View;

/** Told when the view is long-pressed. */
public interface OnLongPressListener {
    void onLongPress(View view);
}

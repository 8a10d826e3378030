/*
 * Runs once before the anchor's next draw and shifts it down by the distance from its top to the
 * bottom of the dialog window, so it starts just below the window's bottom edge.
 */
package com.alreno.aruler.archive_custom.activities;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final Dialog dialog;

    public ViewPreDrawListener(View view, Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override public final boolean onPreDraw() {
        // Removing itself first stops the shift from being reapplied on later frames.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // For example, a window bottom of 1920 and a view top of 1200 give a shift of 720 px;
        // returning true lets the frame draw.
        int height = dialog.getWindow().getDecorView().getBottom() - view.getTop();
        view.setTranslationY(height);
        return true;
    }
}

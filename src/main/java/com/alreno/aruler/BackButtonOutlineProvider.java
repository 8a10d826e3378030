/*
 * Builds the back button's outline from its background drawable, so its shadow follows the
 * background's shape.
 */
package com.alreno.aruler;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class BackButtonOutlineProvider extends ViewOutlineProvider {
    @Override
    public final void getOutline(View view, Outline outline) {
        Drawable background = view.getBackground();
        background.getOutline(outline);
        // Full alpha keeps the outline's shadow fully opaque.
        outline.setAlpha(1.f);
    }
}

/*
 * A pre-draw hook that works only while the holder is pending. It compares the view's translation
 * z, elevation, alpha, left, right and camera distance with the shadow drawable's layer, and
 * invalidates the drawable when any of them differ.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ElevationSyncListener implements ViewTreeObserver.OnPreDrawListener {
    public final ElevationHolder holder;

    public ElevationSyncListener(ElevationHolder elevationHolder) {
        this.holder = elevationHolder;
    }

    @Override
    public final boolean onPreDraw() {
        boolean pending = this.holder.pending;
        ShadowDrawable shadowDrawable = this.holder.drawable;
        if (pending && pending) {
            View view = this.holder.view;
            GraphicsLayerApi delegate = shadowDrawable.layer;
            if (delegate.getTranslationZ() != view.getTranslationZ() || delegate.getElevation() != view.getElevation() || delegate.getAlpha() != view.getAlpha() || delegate.getLeft() != GraphicsLayerCompat.INSTANCE.getLeft(view) || delegate.getRight() != GraphicsLayerCompat.INSTANCE.getRight(view) || delegate.getCameraDistance() != view.getCameraDistance()) {
                shadowDrawable.invalidateSelf();
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}

/*
 * Reacts to a view's layout changes in one of two ways chosen by kind: 0 treats the target as a
 * CarouselLayoutManager, and any other value treats it as a LayerHostView whose layers are resized
 * to match the view.
 */
package unnamed;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final Object target;
    public final int kind;

    public LayoutChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
            CarouselLayoutManager manager = (CarouselLayoutManager) target;
                // Posts only when width or height changed; a plain move, such as left and right
                // both shifting by 10, posts nothing.
                if ((right - left != oldRight - oldLeft) || (bottom - top != oldBottom - oldTop)) {
                    view.post(new CarouselRunnable(manager, 0));
                }
                break;
            default:
                LayerHostView layerView = (LayerHostView) target;
                LayerRegistry registry = layerView.layers;
                // Every layer receives the new size on each call, whether or not the size changed.
                int w = right - left;
                int h = bottom - top;
                for (Object value : registry.layersByKey.values()) {
                    // Null entries in the registry are skipped.
                    Layer colorLayer = (ColorLayer) value;
                    if (colorLayer != null)
                        colorLayer.setSize(w, h);
                }
                break;
        }
    }
}

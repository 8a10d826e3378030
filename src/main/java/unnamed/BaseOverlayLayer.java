/*
 * Base for overlay layers that a subclass attaches to a FrameLayout. drawLayer renders the
 * assigned content through the shared overlay renderer, inside bounds and clipped by clipPath.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public abstract class BaseOverlayLayer {
    public final Path clipPath = new Path();
    public boolean dirty = false;
    public OverlayContent layer;
    public RectF bounds = new RectF();
    public boolean visible = false;

    public abstract void attachTo(FrameLayout frameLayout);

    public abstract boolean isReady();

    public final void drawLayer() {
        OverlayContent content;
        RectF rectF = this.bounds;
        // Draws only when bounds are not inverted and content is set; an empty rectangle still
        // passes, for example left = right = 10.
        if (rectF.left <= rectF.right) {
            float f = rectF.top;
            float f2 = rectF.bottom;
            if (f <= f2 && (content = this.layer) != null) {
                OverlayRenderer.INSTANCE.impl.draw(content, null, 1.0f, this.bounds, null, this.clipPath);
            }
        }
    }
}

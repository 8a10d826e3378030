package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** The autodetect mask: a circle that closes in around the screen centre while drawing is shown. */
public final class PathOverlay {
    public final ARulerMainUIActivity activity;
    public final CircleAnimation circles = new CircleAnimation();

    public PathOverlay(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    /** Back to the open mask: hidden, with the geometry worked out again on the next frame. */
    public final void reset() {
        circles.state = CircleAnimation.State.HIDE;
        circles.progress = 0f;
        circles.radius = -1;
        circles.width = 0;
    }
}

package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The autodetect mask: a circle that shrinks from beyond the screen's corners to the middle
 * (SHOWING, then SHOW) and grows back (HIDING, then HIDE). The screen steps it once a frame.
 */
public final class CircleAnimation {
    public enum State {SHOWING, SHOW, HIDING, HIDE}

    public State state = State.HIDE;
    public float progress;
    public final float step = 0.05f;
    public int width;
    public int height;
    public int startRadius = -1;
    public int endRadius = -1;
    public int radius = -1;
    public int centerX = -1;
    public int centerY = -1;
    public Runnable onShown;
    public Runnable onHiding;
    public final Path path = new Path();
    public final Paint paint = new Paint();

    public CircleAnimation() {
        paint.setColor(Color.argb(128, 0, 0, 0));
    }
}

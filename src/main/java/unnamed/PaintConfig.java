package unnamed;

import android.graphics.Paint;

/** Text and stroke sizes of the AR overlays, scaled to the screen once its size is known. */
public final class PaintConfig {
    public static float fontSize = 250.0f;
    public static float strokeSize = 60.0f;
    public static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(6.0f);
    }
}

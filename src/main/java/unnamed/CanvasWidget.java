package unnamed;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A small picture the AR overlay draws on its canvas around a centre point: the delete button,
 * the lock icon and the unlock callout. rect is its plate, drawn with backgroundPaint.
 */
public abstract class CanvasWidget {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public float centerX;
    public float centerY;

    public final void setPosition(float x, float y) {
        centerX = x;
        centerY = y;
    }
}

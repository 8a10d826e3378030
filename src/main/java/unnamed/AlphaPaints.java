package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The paints of the aim's distance label (its leader line, text shadow and text), with the steps
 * by which each fades per frame: a tenth of its full alpha.
 */
public final class AlphaPaints {
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int lineAlphaStep;
    public final int shadowAlphaStep;
    public final int textAlphaStep;

    public AlphaPaints(int color, float textSize) {
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ArMeasureOverlay.strokeWidth);
        shadowPaint.setColor(Color.BLACK);
        // The shadow stays at half opacity.
        shadowPaint.setAlpha(127);
        shadowPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        lineAlphaStep = (int) (linePaint.getAlpha() * 0.1f);
        shadowAlphaStep = (int) (255 * 0.1f);
        textAlphaStep = (int) (textPaint.getAlpha() * 0.1f);
    }
}

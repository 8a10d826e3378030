/*
 * Holds the paints, unit settings and preallocated vectors used when drawing a length measurement.
 * The constructor sets up three anti-aliased paints using the tool's typeface and shadow color.
 * Two are white text paints at ArMeasureShape.textSizePx, and one is a filled paint in the accent
 * color with a wider shadow. Field initializers set the tick spacing for metric or imperial units
 * once, when the object is created.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.alreno.aruler.AppData;

public final class MeasureDrawer {
    public final ArLengthMeasureTool settings;
    public final TextPaint labelPaint;
    public final Paint accentPaint, textPaint;


    public MeasureDrawer(ArLengthMeasureTool settings) {
        Typeface tf = settings.typeface;

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.settings = settings;


        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(ArMeasureShape.textSizePx);
        int shadowColor = settings.shadowColor;
        labelPaint.setTypeface(tf);
        // The shadow sits directly behind the text with radius 4; the accent paint below uses
        // radius 16 for a softer glow.
        labelPaint.setShadowLayer(4.0f ,0, 0,shadowColor);

        accentPaint.setColor(AppData.accentColor);
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setShadowLayer(16.0f, 0, 0, shadowColor);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ArMeasureShape.textSizePx);
        textPaint.setTypeface(tf);
        textPaint.setShadowLayer(4.0f,0, 0,shadowColor);
    }

    /** Ruler ticks: every 10 cm (major each metre, minor each 50 cm), or every inch (major each yard, minor each foot). */
    public final boolean metric = UnitFormat.isMetric();
    public final float stepSize = UnitFormat.isMetric() ? 0.1f : 0.0254f;
    public final float majorInterval = UnitFormat.isMetric() ? 10 : 36;
    public final float minorInterval = UnitFormat.isMetric() ? 5 : 12;

    public Vector3 fadeInAnimator = new Vector3(),
            fadeOutAnimator = new Vector3(),
            slideInAnimator = new Vector3(),
            slideOutAnimator = new Vector3();
    public final Vector3 normalTip = new Vector3(),
            normalTipLocal = new Vector3(),
            tickDirection = new Vector3(),
            span = new Vector3(),
            cursor = new Vector3();
    public final Segment tickStartScreen = new Segment(), tickEndScreen = new Segment();

    /**
     * Starts at 1; nothing in this class changes it.
     */
    public float scale = 1;

    // Both start as copies of the first animator.
    public final Vector3 tickEnd = new Vector3(fadeInAnimator),
            step = new Vector3(fadeInAnimator);
}

package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.alreno.aruler.AppData;

public final class MeasureDrawer {
    public final ArLengthMeasureTool settings;
    public final TextPaint labelPaint;
    public final Paint fillPaint, shadowPaint;


    public MeasureDrawer(ArLengthMeasureTool settings) {
        Typeface tf = settings.N;

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.settings = settings;


        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(ArMeasureShape.textSizePx);
        int shadowColor = settings.L;
        labelPaint.setTypeface(tf);
        labelPaint.setShadowLayer(4.0f ,0, 0,shadowColor);

        fillPaint.setColor(AppData.accentColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShadowLayer(16.0f, 0, 0, shadowColor);

        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(ArMeasureShape.textSizePx);
        shadowPaint.setTypeface(tf);
        shadowPaint.setShadowLayer(4.0f,0, 0,shadowColor);
    }

    public final boolean isCompact = UnitFormat.isMetric();
    public final float strokeWidth = UnitFormat.isMetric() ? 0.1f : 0.0254f;
    public final float textSize = UnitFormat.isMetric() ? 10 : 36;
    public final float gap = UnitFormat.isMetric() ? 5 : 12;

    public Vector3 fadeInAnimator = new Vector3(),
            fadeOutAnimator = new Vector3(),
            slideInAnimator = new Vector3(),
            slideOutAnimator = new Vector3();
    public final Vector3 scaleInAnimator = new Vector3(),
            scaleOutAnimator = new Vector3(),
            rotateAnimator = new Vector3(),
            alphaAnimator = new Vector3(),
            offsetAnimator = new Vector3();
    public final Segment startPoint = new Segment(), endPoint = new Segment();

    public float scale = 1;

    // Both start as copies of the first animator.
    public final Vector3 startAnimator = new Vector3(fadeInAnimator),
            endAnimator = new Vector3(fadeInAnimator);
}

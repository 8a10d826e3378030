package unnamed;

import android.graphics.Canvas;

import com.alreno.aruler.AppData;

/**
 * The extra label of a volume's base: its height and volume, written under the base's own label
 * once the base is finished. draw() reports whether it drew a marker (it draws none).
 */
public final class LabelRenderer {
    public final RulerPolygon owner;

    public LabelRenderer(RulerPolygon owner) {
        this.owner = owner;
    }

    public boolean draw(Canvas canvas, float x, float y, boolean inverted) {
        final float height = owner.currentPoint.length();
        final float volume = Math.abs(owner.delegate.area) * height;
        final float scale = UnitFormat.unitScale();
        String text = AppData.heightLabelPrefix + UnitFormat.format(height * scale) + UnitFormat.unitSuffix() + "  ";
        // A wall (closed: the screen's isWall, on an open base) shows its area.
        if (owner.closed) {
            // getPerimeter is already in the unit, so one more scale makes the area's.
            text += AppData.areaLabel + UnitFormat.formatArea(owner.delegate.getPerimeter() * height * scale) + ArMeasureShape.getAreaUnits();
        } else {
            text += AppData.volumePrefix + UnitFormat.format(volume * scale * scale * scale) + UnitFormat.unitSuffix() + "\u00b3";
        }
        final float offset = 3f * owner.labelTextPaint.getTextSize();
        owner.renderContext.drawLabel(canvas, x, inverted ? y - offset : y + offset, text, inverted, owner.labelTextPaint, owner.pointFillPaint, 0);
        return false;
    }
}

/*
 * Draws measurement labels around an anchor point: up to four stacked text rows, a centre label, a
 * marker drawn by CloseButtonDrawable and an icon-and-text callout. drawLabels passes the stored
 * anchor to the row methods; each row method measures its text into the shared textBounds, offsets
 * the row below or above the anchor depending on inverted, eases the position toward the last one
 * drawn, then calls drawLabel for the rounded box and text. iconMode and alwaysShowTitle switch
 * drawLabels between the rows and the callout, while the BusyChecker context and the static
 * controlsHidden flag suppress the marker and callout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.alreno.aruler.AppData;

import java.util.ArrayList;

public final class RulerOverlay {

    public interface BusyChecker {
        boolean isBusy();
    }

    /**
     * Static, so every overlay shares it; it is the per-row step in the label stacking, so
     * changing it moves all rows at once.
     */
    public static float labelMargin = 18.0F;

    public final CloseButtonDrawable arrowRenderer;

    public final LockIconDrawable iconRenderer;

    public final CalloutDrawable calloutRenderer;

    /**
     * Static and shared by all overlays; while true, drawArrowMarker, drawCallout and the arrow in
     * drawCenterLabel draw nothing.
     */
    public static boolean controlsHidden;

    public float anchorX, anchorY;

    /**
     * The labels are drawn on a canvas turned by rotation degrees about (x, y). The delete button
     * keeps that rotation and pivot, so that its hit test finds it where it is drawn. drawLabels
     * reads only anchorX and anchorY.
     */
    public final void setAnchor(float rotation, float x, float y) {
        final CloseButtonDrawable arrowRenderer = this.arrowRenderer;
        arrowRenderer.rotation = rotation;
        arrowRenderer.pivotX = x;
        arrowRenderer.pivotY = y;
        anchorX = x;
        anchorY = y;
    }

    public TextPaint textPaint;

    public Paint linePaint;

    public static float horizontalPadding = 16.0F;

    public static float verticalPadding = 16.0F;

    /**
     * Reused by every getTextBounds call; drawArrowMarker measures nothing, so its offsets use the
     * height of whichever text was measured last.
     */
    public final Rect textBounds = new Rect();

    /**
     * Holds the box of the most recent label, overwritten by each drawLabel and drawCenterLabel
     * call.
     */
    public final RectF bounds = new RectF();

    public boolean inverted = false;

    /**
     * When set, the four row methods return at once, drawCenterLabel draws the lock icon instead
     * of its text, and drawLabels with alwaysShowTitle shows the callout instead of the rows.
     */
    public boolean iconMode = false;

    public final BusyChecker callback;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * drawLabels adds a marker beside a label only when both this and alwaysShowTitle are true.
     */
    public boolean showSecondary = false;

    public boolean alwaysShowTitle = true;

    // Last drawn positions per label, used for smoothing; negative until first drawn.
    public float leftLabelX = -1.0F;
    public float leftLabelY = -1.0F;
    public float topLabelX = -1.0F;
    public float topLabelY = -1.0F;
    public float rightLabelX = -1.0F;
    public float rightLabelY = -1.0F;
    public float bottomLabelX = -1.0F;
    public float bottomLabelY = -1.0F;
    public float arrowX = -1.0F;
    public float arrowY = -1.0F;

    public final ArrayList markers = new ArrayList<>();

    public final Path path = new Path();

    public RulerOverlay(final Context context) {
        super();
        arrowRenderer = new CloseButtonDrawable(context);
        iconRenderer = new LockIconDrawable(context);
        (calloutRenderer = new CalloutDrawable(context)).backgroundPaint.setColor(AppData.calloutColor);
        // The callout is laid out once: text size 44 scaled by density, a gap between icon and
        // text equal to the text height, and content as wide as the 0.8-scaled icon plus gap plus
        // text and as high as the taller of text and scaled icon.
        final float textSize = BuildFlags.density * 44.0F;
        final Paint calloutTextPaint = calloutRenderer.textPaint;
        calloutTextPaint.setTextSize(textSize);
        final String text = calloutRenderer.text;
        final Rect calloutTextBounds = calloutRenderer.textBounds;
        calloutTextPaint.getTextBounds(text, 0, text.length(), calloutTextBounds);
        calloutRenderer.textGap = calloutTextBounds.height() * 1.0F;
        final float textHeight = calloutTextBounds.height();
        final float iconHeight = calloutRenderer.iconHeight * 0.8F;
        final float contentHeight = Math.max(textHeight, iconHeight);
        final float textWidth = calloutTextBounds.width();
        final float contentWidth = calloutRenderer.iconWidth * 0.8F + textWidth + calloutRenderer.textGap;
        calloutRenderer.contentWidth = contentWidth;
        calloutRenderer.contentHeight = contentHeight;
        final float centerX = calloutRenderer.centerX;
        final float halfWidth = contentWidth / 2.0F;
        final float left = centerX - halfWidth - calloutRenderer.paddingLeft;
        final float centerY = calloutRenderer.centerY;
        final float halfHeight = contentHeight / 2.0F;
        final float top = centerY - halfHeight - calloutRenderer.paddingTop;
        final float right = centerX + halfWidth + calloutRenderer.paddingRight;
        final float bottom = centerY + halfHeight + calloutRenderer.paddingBottom;
        final RectF rect = calloutRenderer.rect;
        rect.set(left, top, right, bottom);
        // The corner radius comes from the rectangle built with the callout's earlier paddings,
        // since the new paddings are assigned only below; moving this step after them changes the
        // rounding.
        final float cornerRadius = rect.height() * 2.0F;
        calloutRenderer.cornerRadiusX = cornerRadius;
        calloutRenderer.cornerRadiusY = cornerRadius;
        // For content 40 px high this gives 52 px of padding left and right and 40 px top and
        // bottom, and the rect is rebuilt from these.
        final float sidePadding = Math.max(calloutTextBounds.height(), iconHeight) * 1.3F;
        calloutRenderer.paddingLeft = sidePadding;
        calloutRenderer.paddingRight = sidePadding;
        final float topBottomPadding = Math.max(calloutTextBounds.height(), iconHeight) * 1.0F;
        final float paddingLeft = calloutRenderer.paddingLeft;
        final float paddingRight = calloutRenderer.paddingRight;
        calloutRenderer.paddingLeft = paddingLeft;
        calloutRenderer.paddingRight = paddingRight;
        calloutRenderer.paddingTop = topBottomPadding;
        calloutRenderer.paddingBottom = topBottomPadding;
        final float centerX1 = calloutRenderer.centerX;
        final float halfWidth1 = calloutRenderer.contentWidth / 2.0F;
        final float centerY1 = calloutRenderer.centerY;
        final float halfHeight1 = calloutRenderer.contentHeight / 2.0F;
        rect.set(centerX1 - halfWidth1 - paddingLeft, centerY1 - halfHeight1 - topBottomPadding,
                halfWidth1 + centerX1 + paddingRight, halfHeight1 + centerY1 + topBottomPadding);
        // The context must implement BusyChecker or this cast throws ClassCastException; isBusy is
        // asked before the marker and callout are drawn.
        callback = (BusyChecker) context;
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(2.0f);
        // -1 is opaque white as an ARGB colour int.
        fillPaint.setColor(-1);
    }

    public final void drawTopLabel(final Canvas canvas, float x, final float y, final String title, final boolean inverted, final TextPaint textPaint, final Paint fillPaint) {
        if (this.iconMode) {
            return;
        }
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        float labelY;
        // The top row is the second step out: 3 margins, 1 padding and 2 text heights below the
        // anchor, or 4 margins, 1 padding and 2 text heights above it when inverted.
        if (inverted) {
            labelY = y - labelMargin * 4.0f - verticalPadding - textBounds.height() * 2;
        } else {
            final float base = labelMargin * 3.0f + y + verticalPadding;
            labelY = textBounds.height() * 2 + base;
        }
        // Positions close to the last one are taken as they are instead of being smoothed.
        final boolean near = Math.abs(topLabelX - x) < 48.0f || Math.abs(topLabelY - y) < 48.0f;
        final float previousX = topLabelX;
        float previousY;
        // Easing needs a stored position on both axes, where -1 means none, and a move of at least
        // 48 on both axes, measured against the anchor y rather than the row's y. A jump from x
        // 100 to 300 lands at 300 × 0.75 + 100 × 0.25 = 250.
        if (!(previousX < 0.0f) && !((previousY = topLabelY) < 0.0f) && !near) {
            x = topLabelX = x * 0.75f + previousX * 0.25f;
            labelY = topLabelY = labelY * 0.75f + previousY * 0.25f;
        } else {
            topLabelX = x;
            topLabelY = labelY;
        }
        drawLabel(canvas, x, labelY, title, inverted, textPaint, fillPaint, 0);
    }

    public final void drawArrowMarker(final Canvas canvas, float x, final float y, final float index, final boolean inverted, final Paint fillPaint) {
        if (callback.isBusy() || RulerOverlay.controlsHidden)
            return;

        final Rect textBounds = this.textBounds;
        float markerY;
        // index picks a row offset in both directions: 4 matches the left row (2 margins, no
        // padding, 1 text height), 3 the top row and 2 the right row.
        if (inverted) {
            markerY = y - (7.0f - index) * RulerOverlay.labelMargin - (4.0f - index) * RulerOverlay.verticalPadding - (5.0f - index) * textBounds.height();
        } else {
            final float withMargin = (6.0f - index) * RulerOverlay.labelMargin + y;
            final float withPadding = (4.0f - index) * RulerOverlay.verticalPadding + withMargin;
            markerY = (5.0f - index) * textBounds.height() + withPadding;
        }
        // Same 48-pixel snap test and 0.75/0.25 easing as the label rows, applied to the marker's
        // own stored position.
        final boolean near = Math.abs(arrowX - x) < 48.0f || Math.abs(arrowY - y) < 48.0f;
        final float previousX = arrowX;
        float previousY;
        if (!(previousX < 0.0f) && !((previousY = arrowY) < 0.0f) && !near) {
            x = x * 0.75f + previousX * 0.25f;
            arrowX = x;
            markerY = markerY * 0.75f + previousY * 0.25f;
            arrowY = markerY;
        } else {
            arrowX = x;
            arrowY = markerY;
        }
        final CloseButtonDrawable arrowRenderer = this.arrowRenderer;
        arrowRenderer.setPosition(x, markerY);
        arrowRenderer.drawIcon(canvas, fillPaint);
    }

    public final void drawCenterLabel(final Canvas canvas, final float x, float y, final String title, final boolean inverted, final TextPaint textPaint, final Paint fillPaint, final boolean arrowMode) {
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        final float textHeight = textBounds.height();
        final float halfTextHeight = textHeight * 0.5f;
        final float halfTextWidth = textBounds.width() * 0.5f;
        if (inverted) {
            y = textHeight * 2.0f + y;
        }
        // The box runs from one padding above the text to one padding below the line y -
        // labelMargin; centerY is its middle, where the icon and arrow are centred.
        final float btn = y - RulerOverlay.labelMargin;
        final float vd = verticalPadding;
        final float top = btn - textHeight - vd;
        final float centerY = (vd * 2.0f + textHeight) / 2.0f + top;
        final float textLeft = x - halfTextWidth;
        final float vc = horizontalPadding;
        final float left = textLeft - vc - halfTextHeight;
        final float textRight = x + halfTextWidth;
        final CloseButtonDrawable arrowRenderer = this.arrowRenderer;
        // With arrowMode the box widens by the arrow width plus half a text height; the arrow
        // itself is still skipped below when busy or hidden, leaving that space empty.
        final float right = vc + textRight + halfTextHeight + (arrowMode ? (arrowRenderer.iconWidth + halfTextHeight) : 0.0f);
        final float bottom = btn + vd;
        final RectF bounds = this.bounds;
        bounds.set(left, top, right, bottom);
        canvas.drawRoundRect(bounds, textHeight, textHeight, fillPaint);
        if (this.iconMode) {
            final float iconX = x + horizontalPadding + halfTextHeight;
            final LockIconDrawable iconRenderer = this.iconRenderer;
            iconRenderer.setPosition(iconX, centerY);
            iconRenderer.drawLockIcon(canvas);
            return;
        }
        // Subtracting textBounds.bottom raises the text so its lowest pixel, not its baseline,
        // sits at y - labelMargin.
        canvas.drawText(title, textLeft, y - RulerOverlay.labelMargin - textBounds.bottom, textPaint);
        if (arrowMode && !this.callback.isBusy() && !RulerOverlay.controlsHidden) {
            arrowRenderer.setPosition(textRight + horizontalPadding + halfTextHeight, centerY);
            arrowRenderer.drawIcon(canvas, null);
        }
    }

    /**
     * The text is AppData.distancePrefix, then the distance formatted by UnitFormat, then its unit
     * suffix, drawn in the bottom row.
     */
    public final void drawBottomLabel(final float distance, final Canvas canvas, float x, final float y, final boolean inverted, final TextPaint textPaint, final Paint fillPaint) {
        String string = AppData.distancePrefix + UnitFormat.format(distance) + UnitFormat.unitSuffix();
        drawBottomLabel(canvas, x, y, string, inverted, textPaint, fillPaint);
    }

    /** The fourth label row (below the right one), with the given text. */
    public final void drawBottomLabel(final Canvas canvas, float x, final float y, final String string, final boolean inverted, final TextPaint textPaint, final Paint fillPaint) {
        if (iconMode) {
            return;
        }
        textPaint.getTextBounds(string, 0, string.length(), textBounds);
        float labelY;
        // The bottom row is the fourth step out: 5 margins, 3 paddings and 4 text heights below
        // the anchor, or 6 margins, 3 paddings and 4 text heights above it when inverted.
        if (inverted) {
            labelY = y - labelMargin * 6f - verticalPadding * 3f - textBounds.height() * 4;
        } else {
            final float base = labelMargin * 5f + y;
            labelY = verticalPadding * 3f + base + textBounds.height() * 4;
        }
        boolean near = Math.abs(bottomLabelX - x) < 48f || Math.abs(bottomLabelY - y) < 48f;
        final float previousX = bottomLabelX;
        float previousY;
        if (!(previousX < 0.0f) && !((previousY = bottomLabelY) < 0.0f) && !near) {
            x = bottomLabelX = x * 0.75f + previousX * 0.25f;
            labelY = labelY * 0.75f + previousY * 0.25f;
            bottomLabelY = labelY;
        } else {
            bottomLabelX = x;
            bottomLabelY = labelY;
        }
        drawLabel(canvas, x, labelY, string, inverted, textPaint, fillPaint, 0);
    }

    /**
     * offset moves only the icon in iconMode; the text path does not use it.
     */
    public final void drawLabel(final Canvas canvas, final float x, float y, final String s, final boolean inverted, final Paint textPaint, final Paint paint, int offset) {
        textPaint.getTextBounds(s, 0, s.length(), textBounds);
        final float textHeight = textBounds.height();
        final float halfTextHeight = 0.5f * textHeight;
        final float halfTextWidth = textBounds.width() * 0.5f;
        final boolean iconMode = this.iconMode;
        final RectF bounds = this.bounds;
        // The lock icon replaces the text in a box 4 × size wide and 2.4 × size high around (x,
        // y), with its corner radii set to the text height.
        if (iconMode) {
            final LockIconDrawable iconRenderer = this.iconRenderer;
            final int size = iconRenderer.size;
            final float halfWidth = size * 2;
            final float halfHeight = size * 1.2f;
            bounds.set(x - halfWidth, y - halfHeight, halfWidth + x, halfHeight + y);
            iconRenderer.radiusX = textHeight;
            iconRenderer.radiusY = textHeight;
            iconRenderer.setPosition(x, y + offset);
            iconRenderer.drawLockIcon(canvas);
            return;
        }
        if (inverted) {
            y += 2.0f * textHeight;
        }
        final float textLeft = x - halfTextWidth;
        final float vc = RulerOverlay.horizontalPadding;
        final float btn = y - RulerOverlay.labelMargin;
        final float vd = RulerOverlay.verticalPadding;
        // Half a text height is added twice on the right, so the box is wider there: text 100 wide
        // and 20 high at x 200 with padding 16 spans 124 to 286.
        bounds.set(textLeft - vc - halfTextHeight, btn - textHeight - vd, x + halfTextWidth + vc + halfTextHeight + halfTextHeight, btn + vd);
        canvas.drawRoundRect(bounds, textHeight, textHeight, paint);
        canvas.drawText(s, textLeft, y - RulerOverlay.labelMargin, textPaint);
    }

    public final void drawLabels(final Canvas canvas, final String s, final String s2, final LabelRenderer labelRenderer){
        // Here only the callout and the marker at the top row's offset are drawn, and both label
        // strings are ignored.
        if (this.iconMode && this.alwaysShowTitle) {
            this.drawCallout(canvas, this.anchorX, this.anchorY);
            this.drawArrowMarker(canvas, this.anchorX, this.anchorY, 3.0f, this.inverted, this.linePaint);
            return;
        }
        // A labelRenderer that returns true counts as having drawn the marker and blocks both
        // marker calls below; otherwise the marker goes at offset 2 when s2 is given, else at
        // offset 4, never both.
        boolean arrowDrawn = (labelRenderer != null) ? labelRenderer.draw(canvas, anchorX, anchorY, inverted) : false;
        if (s2 != null) {
            this.drawTopLabel(canvas, this.anchorX, this.anchorY, s2, this.inverted, this.textPaint, this.linePaint);
            if (!arrowDrawn && this.showSecondary && this.alwaysShowTitle) {
                this.drawArrowMarker(canvas, this.anchorX, this.anchorY, 2.0f, this.inverted, this.linePaint);
                arrowDrawn = true;
            }
        }
        if (s != null) {
            this.drawLeftLabel(canvas, this.anchorX, this.anchorY, s, this.inverted, this.textPaint, this.linePaint);
            if (!arrowDrawn && this.showSecondary && this.alwaysShowTitle) {
                this.drawArrowMarker(canvas, this.anchorX, this.anchorY, 4.0f, this.inverted, this.linePaint);
            }
        }
    }

    public final void drawLeftLabel(final Canvas canvas, float x, final float y, final String text, final boolean inverted, final TextPaint textPaint, final Paint paint) {
        if (this.iconMode)
            return;

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float labelY;
        // The left row is the first step out: 2 margins and 1 text height below the anchor, or 3
        // margins and 1 text height above it when inverted.
        if (inverted) {
            labelY = y - labelMargin * 3.0f - textBounds.height();
        } else {
            final float base = labelMargin * 2.0f + y;
            labelY = textBounds.height() + base;
        }
        final boolean near = Math.abs(leftLabelX - x) < 48.0f || Math.abs(leftLabelY - y) < 48.0f;
        final float previousX = leftLabelX;
        float previousY;
        if (!(previousX < 0.0f) && !((previousY = leftLabelY) < 0.0f) && !near) {
            x = leftLabelX = x * 0.75f + previousX * 0.25f;
            labelY = leftLabelY = labelY * 0.75f + previousY * 0.25f;
        } else {
            leftLabelX = x;
            leftLabelY = labelY;
        }
        drawLabel(canvas, x, labelY, text, inverted, textPaint, paint, 0);
    }

    public final void drawCallout(final Canvas canvas, final float x, final float y) {
        if (this.callback.isBusy() || RulerOverlay.controlsHidden) {
            return;
        }
        final CalloutDrawable calloutRenderer = this.calloutRenderer;
        calloutRenderer.setPosition(x, y);
        final float iconWidth = calloutRenderer.iconWidth * 0.8f;
        final float iconHeight = calloutRenderer.iconHeight * 0.8f;
        final RectF b = calloutRenderer.rect;
        // The baseline is the rect's middle plus half the text height, centring the measured text:
        // a rect from 100 to 180 with 30 px text gives 155.
        final float baseline = b.bottom - b.height() / 2.0f + calloutRenderer.textBounds.height() / 2;
        canvas.drawRoundRect(b, calloutRenderer.cornerRadiusX, calloutRenderer.cornerRadiusY, calloutRenderer.backgroundPaint);
        final float iconLeft = b.left + calloutRenderer.paddingLeft;
        final float halfIconWidth = iconWidth / 2.0f;
        final float halfIconHeight = iconHeight / 2.0f;
        final RectF v = calloutRenderer.iconDstRect;
        final Rect u = calloutRenderer.iconSrcRect;
        // The icon centre is the left padding plus half the scaled icon width, moved by
        // iconSrcRect's left and top, so the icon's bottom sits iconSrcRect.top below the
        // baseline.
        final float iconCenterX = u.left + (iconLeft + halfIconWidth);
        final float iconCenterY = u.top + (baseline - halfIconHeight);
        v.set(iconCenterX - halfIconWidth, iconCenterY - halfIconHeight, iconCenterX + halfIconWidth, iconCenterY + halfIconHeight);
        canvas.drawBitmap(calloutRenderer.iconBitmap, u, v, calloutRenderer.bitmapPaint);
        // The text starts after the left padding, the scaled icon width and textGap, matching the
        // content width laid out in the constructor.
        canvas.drawText(calloutRenderer.text, iconWidth + (b.left + calloutRenderer.paddingLeft) + calloutRenderer.textGap, baseline, calloutRenderer.textPaint);
    }

    public final void drawRightLabel(final Canvas canvas, float x, final float y, final String text, final boolean inverted, final TextPaint textPaint, final Paint paint) {
        if (this.iconMode) return;

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float labelY;
        // The right row is the third step out: 4 margins, 2 paddings and 3 text heights below the
        // anchor, or 5 margins, 2 paddings and 3 text heights above it when inverted.
        if (inverted) {
            labelY = y - labelMargin * 5.0f - verticalPadding * 2.0f - textBounds.height() * 3;
        } else {
            final float base = labelMargin * 4.0f + y;
            labelY = verticalPadding * 2.0f + base + textBounds.height() * 3;
        }
        final boolean near = Math.abs(this.rightLabelX - x) < 48.0f || Math.abs(this.rightLabelY - y) < 48.0f;
        final float previousX = this.rightLabelX;
        float previousY;
        if (!(previousX < 0.0f) && !((previousY = this.rightLabelY) < 0.0f) && !near) {
            x = this.rightLabelX = x * 0.75f + previousX * 0.25f;
            labelY = labelY * 0.75f + previousY * 0.25f;
            this.rightLabelY = labelY;
        } else {
            this.rightLabelX = x;
            this.rightLabelY = labelY;
        }
        drawLabel(canvas, x, labelY, text, inverted, textPaint, paint, 0);
    }


}

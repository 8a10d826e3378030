/*
 * Draws a close icon, loaded once from resources, centered on the widget's centerX and centerY and
 * optionally over a filled circle. The constructor caches the bitmap size, its source rectangle
 * and a circle radius derived from it; drawIcon refills iconRect on each call instead of
 * allocating a new one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alreno.aruler.R;

public final class CloseButtonDrawable extends CanvasWidget {
    public final Bitmap icon;
    public final int iconWidth;
    public final int iconHeight;
    public final Rect iconBounds;
    public final RectF iconRect;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint paint = new Paint(1);
    public final float radius;
    public final float[] point = new float[2];
    public final Matrix matrix = new Matrix();
    /** The canvas rotation (degrees, about pivotX, pivotY) the button is drawn with. */
    public float rotation;
    public float pivotX;
    public float pivotY;

    public CloseButtonDrawable(final Context context) {
        icon = BitmapLoader.load(R.drawable.ic_delete_small, context);
        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();
        iconBounds = new Rect(0, 0, iconWidth, iconHeight);
        iconRect = new RectF(0, 0, iconWidth, iconHeight);
        // The radius is 1.2 times the icon diagonal: a 24 by 24 icon gives about 1.2 * 33.94 =
        // 40.7.
        radius = 1.2f * (float) Math.sqrt((double)
                iconHeight * iconHeight +
                (double) iconWidth * iconWidth);
    }

    /**
     * Centers the icon on centerX, centerY. With a background paint, a circle is drawn first and the
     * icon is scaled by 1.5.
     */
    public final void drawIcon(final Canvas canvas, final Paint backgroundPaint) {
        final float width;
        final float height;
        float k;
        k = 0.5f;
        width = iconWidth;
        height = iconHeight;
        if (backgroundPaint != null) {
            canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
            k = 0.75f;
        }
        // k is half the icon size for a plain draw, so a 24-pixel icon spans 24 pixels; with a
        // background k is 0.75 and the same icon spans 36.
        final float extX = width * k;
        final float extY = height * k;
        // iconBounds starts at 0,0, so as constructed these offsets add nothing.
        final int bL = iconBounds.left;
        final int bT = iconBounds.top;
        iconRect.set(
                bL + centerX - extX,
                bT + centerY - extY,
                bL + centerX + extX,
                bT + centerY + extY
        );
        canvas.drawBitmap(icon, iconBounds, iconRect, paint);
    }
}

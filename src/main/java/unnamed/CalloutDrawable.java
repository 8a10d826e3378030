package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.alreno.aruler.R;

/**
 * The unlock callout over a locked shape: a rounded plate holding the lock icon and the word
 * Unlock. The overlay lays it out (paddings, content size, corner radii) and draws it.
 */
public final class CalloutDrawable extends CanvasWidget {
    public final Bitmap iconBitmap;
    public final int iconWidth;
    public final int iconHeight;
    public final Rect iconSrcRect;
    public final android.graphics.RectF iconDstRect = new android.graphics.RectF();
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Rect textBounds = new Rect();
    public final String text;
    public float textGap;
    public float contentWidth;
    public float contentHeight;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    public float cornerRadiusX;
    public float cornerRadiusY;

    public CalloutDrawable(Context context) {
        iconBitmap = BitmapLoader.load(R.drawable.ic_lock_gray, context);
        iconWidth = iconBitmap.getWidth();
        iconHeight = iconBitmap.getHeight();
        iconSrcRect = new Rect(0, 0, iconWidth, iconHeight);
        text = context.getString(R.string.callout_unlock);
        textPaint.setColor(0xFFFFFFFF);
    }
}

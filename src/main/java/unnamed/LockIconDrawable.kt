package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.alreno.aruler.R

class LockIconDrawable(
    context: Context
) : CanvasWidget() {

    /**
     * Half of the bitmap size, so the icon keeps its natural dimensions centred on (centerX, centerY).
     */
    val scaleFactor = 0.5f

    val paint = Paint(
        Paint.ANTI_ALIAS_FLAG
    )

    val lockBitmap: Bitmap = BitmapLoader.load(
        R.drawable.ic_lock_gray,
        context
    )
    val bitmapWidth = lockBitmap.width
    val bitmapHeight = lockBitmap.height

    /** The icon's size, and the radius around its centre that counts as a tap on it. */
    @JvmField val size = bitmapWidth
    @JvmField val hitRadius = 2 * maxOf(bitmapWidth, bitmapHeight)

    /** The corner radii of the label plate the icon is drawn in. */
    @JvmField var radiusX = 0f
    @JvmField var radiusY = 0f

    val sourceRect = Rect(
        0,
        0,
        bitmapWidth,
        bitmapHeight
    )

    val destRect = RectF(
        0f,
        0f,
        bitmapWidth.toFloat(),
        bitmapHeight.toFloat()
    )

    init {
        // -1 is opaque white as an ARGB int, used for the plate paint.
        backgroundPaint.setColor(-1)
    }

    fun drawLockIcon(
        canvas: Canvas
    ) {
        // For a 40x40 bitmap, halfWidth is 20. That gives a 40-wide icon and a 60-wide plate.
        val halfWidth = bitmapWidth * scaleFactor
        val halfHeight = bitmapHeight * scaleFactor

        destRect.set(
            sourceRect.left + centerX - halfWidth,
            sourceRect.top + centerY - halfHeight,
            sourceRect.left + centerX + halfWidth,
            sourceRect.top + centerY + halfHeight
        )
        // Background plate is wider than the icon by half of its half-width on each side
        rect.set(
            destRect.left - halfWidth * 0.5f,
            destRect.top,
            destRect.right + halfWidth * 0.5f,
            destRect.bottom
        )


        // A radius of the full plate height rounds the short ends into a pill. The plate is drawn
        // first so the icon sits on top.
        canvas.drawRoundRect(
            rect,
            2 * halfHeight,
            2 * halfHeight,
            backgroundPaint
        )

        canvas.drawBitmap(
            lockBitmap,
            sourceRect,
            destRect,
            paint
        )
    }
}

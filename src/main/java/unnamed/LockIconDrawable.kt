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
) : zg8() {

    /**
     * Half of the bitmap size, so the icon keeps its natural dimensions centred on (c, d).
     */
    val scaleFactor = 0.5f

    val paint = Paint(
        Paint.ANTI_ALIAS_FLAG
    )

    val lockBitmap: Bitmap = so0.a(
        R.drawable.ic_lock_gray,
        context
    )
    val bitmapWidth = lockBitmap.width
    val bitmapHeight = lockBitmap.height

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
        // -1 is opaque white as an ARGB int, used for the plate paint a.
        a.setColor(-1)
    }

    fun drawLockIcon(
        canvas: Canvas
    ) {
        // For a 40x40 bitmap, halfWidth is 20. That gives a 40-wide icon and a 60-wide plate.
        val halfWidth = bitmapWidth * scaleFactor
        val halfHeight = bitmapHeight * scaleFactor

        destRect.set(
            sourceRect.left + c - halfWidth,
            sourceRect.top + d - halfHeight,
            sourceRect.left + c + halfWidth,
            sourceRect.top + d + halfHeight
        )
        // Background plate is wider than the icon by half of its half-width on each side
        b.set(
            destRect.left - halfWidth * 0.5f,
            destRect.top,
            destRect.right + halfWidth * 0.5f,
            destRect.bottom
        )


        // A radius of the full plate height rounds the short ends into a pill. The plate is drawn
        // first so the icon sits on top.
        canvas.drawRoundRect(
            b,
            2 * halfHeight,
            2 * halfHeight,
            a
        )

        canvas.drawBitmap(
            lockBitmap,
            sourceRect,
            destRect,
            paint
        )
    }
}

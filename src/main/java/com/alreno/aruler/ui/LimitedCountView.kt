/*
 * A text view that shows a count and a percentage. Each setter stores its value and rewrites the
 * text immediately, so the setters can be called in any order.
 */
package com.alreno.aruler.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The free measurements left, and how far the wait for new ones has gone. */
class LimitedCountView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var count = 0
    private var progressTotal = 1L
    private var progressCurrent = 0L

    fun setCount(count: Int) {
        this.count = count
        update()
    }

    fun setProgressTotal(total: Long) {
        progressTotal = total
        update()
    }

    fun setProgressCurrent(current: Long) {
        progressCurrent = current
        update()
    }

    private fun update() {
        // The percentage is an integer and is truncated, and the total is floored at 1 so that it
        // never divides by zero. A count of 5 with 3 done of a total of 8 gives 300/8 = 37, shown
        // as "5 · 37%".
        text = "$count · ${progressCurrent * 100 / progressTotal.coerceAtLeast(1)}%"
    }
}

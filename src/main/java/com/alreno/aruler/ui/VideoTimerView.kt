/*
 * Inflates view_video_timer and exposes its icon, a text label set through setTimerText, and a
 * java.util.Timer created with the view.
 */
package com.alreno.aruler.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alreno.aruler.R
import java.util.Timer

@Suppress("unused")
class VideoTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val icon: ImageView
    val timerText: TextView
    @JvmField var timer: Timer

    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_timer, this, true)
        icon = findViewById(R.id.view_video_timer_iv)
        timerText = findViewById(R.id.view_video_timer_tv)
        // Creating a java.util.Timer starts its background thread right away.
        timer = Timer()
    }

    fun setTimerText(text: String) {
        // This must run on the main thread. Tasks scheduled on timer run on the timer's own thread
        // and have to post here.
        timerText.text = text
    }
}

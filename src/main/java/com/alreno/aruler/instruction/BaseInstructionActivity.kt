/*
 * Plays a segmented instruction video and keeps a segment progress bar, a caption and a next
 * button in step with its playback position. The video's progress callback drives everything: it
 * maps each timestamp to a segment in the companion's end-timestamp list, updates the bar's index
 * and fraction, reveals the next button late in the last segment and swaps captions from a lazily
 * built timestamp-to-text map. The first rendered frame unhides the video and starts the watch
 * timer that reportWatchClose later reads. Subclasses choose the icon style and what closing does,
 * and must call reportWatchClose themselves.
 */
package com.alreno.aruler.instruction

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.alreno.aruler.R
import com.alreno.aruler.databinding.IntroActivityLayoutBinding
import com.alreno.aruler.help_activities.FullScreenActivity
import com.alreno.aruler.ui.VideoView
import unnamed.AnalyticsLogger
import unnamed.ErrorReporter

abstract class BaseInstructionActivity : FullScreenActivity() {
    private var currentSegment = 0
    private var hasStarted = false
    private var watchStartMillis = 0L
    /**
     * Four, since the companion lists four end timestamps; sets how many steps the progress bar
     * draws.
     */
    private val segmentCount = segmentEndTimestamps.size
    private val textByTime by lazy { getTextResourcesByVideoTimestamp() }

    // Logs the time the user spent watching the instruction video since its first frame was rendered.
    // Called when the instruction is closed, with the given source.
    fun reportWatchClose(source: String) {
        // Stays zero until the first frame renders, so closing before any video shows logs no
        // event.
        if (watchStartMillis == 0L) return
        // Integer division truncates, e.g. 2999 ms counts as 2 seconds.
        val watchDurationSeconds = (System.currentTimeMillis() - watchStartMillis) / 1000L
        val params = Bundle().apply {
            putLong("watch_duration", watchDurationSeconds)
            putString("watch_duration_interval", ErrorReporter.getInterval(watchDurationSeconds))
            putString("source", source)
        }
        AnalyticsLogger.logEvent(params, "instruction_close")
    }

    abstract fun useBackIcon(): Boolean
    abstract fun closeInstruction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutInflater = LayoutInflater.from(this)
        val binding = IntroActivityLayoutBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val close = binding.close
        val nextBtn = if (useBackIcon()) { binding.nextOk } else { binding.nextContinue }
        val video = binding.video

        //set the segment timestamp progress
        binding.progress.setTotalNumber(segmentCount)
        // Kept invisible until onFirstFrameRendered sets alpha back to 1.
        video.alpha = 0f
        video.setProgressListener(object : VideoView.ProgressListener {
            override fun onProgress(timestamp: Int) {
                // find current segment
                currentSegment = segmentEndTimestamps.indexOfFirst { timestamp <= it }
                // past the last segment -> reset
                if (currentSegment == -1) {
                    currentSegment = 0
                }

                // E.g. timestamp 9000 falls in segment 2, start 7500, end 10400, giving fraction
                // 1500/2900 ≈ 0.52; segment 0 starts at 0.
                val end = segmentEndTimestamps[currentSegment]
                val prev = currentSegment - 1
                val start = if (prev in segmentEndTimestamps.indices) segmentEndTimestamps[prev] else 0
                val fraction = ((timestamp - start).toFloat() / (end - start))
                binding.progress.apply {
                    progress = currentSegment
                    progressFraction = fraction
                    invalidate()
                }

                // show next btn
                if (nextBtn.isGone && currentSegment == segmentEndTimestamps.size - 1 && timestamp >= 12930) {
                    // Reached only once because of the isGone check, and only after 12930 ms
                    // inside the final segment (10400 to 15459).
                    nextBtn.isVisible = true
                    nextBtn.animate().alpha(1f).start()
                }

                // set text by current timestamp
                val key = textByTime.keys.firstOrNull { timestamp <= it }
                // Key is the first caption boundary at or after the timestamp, e.g. 9000 picks
                // 11400, the third text; past 16459 none matches, the lookup gives null and the
                // caption stays.
                val tv = binding.description
                // The first caption is set without animation and only flags hasStarted; later
                // changes pulse the text to 105% and back.
                textByTime[key]?.let { text ->
                    if (hasStarted && tv.text != text) {
                        tv.animate()
                            .scaleX(1.05f)
                            .scaleY(1.05f)
                            .withEndAction { tv.animate().scaleX(1f).scaleY(1f).start() }
                            .start()
                    } else {
                        hasStarted = true
                    }
                    tv.text = text
                }
            }
        })
        video.setVideoRenderingListener(object : VideoView.RenderingListener {
            override fun onFirstFrameRendered() {
                // Start of the interval reportWatchClose measures.
                watchStartMillis = System.currentTimeMillis()
                video.alpha = 1f
            }
        })
        video.setPlayWhenReady(true)

        // close the instruction
        nextBtn.setOnClickListener { closeInstruction() }
        close.setOnClickListener { closeInstruction() }

        // back icon or close icon
        close.setImageResource(if(useBackIcon()) R.drawable.ic_navigation_back else R.drawable.ic_navigation_close)
    }

    /**
     * mutableMapOf keeps insertion order, so keys stay ascending: 3400, 8500, 11400, 16459. Needs at
     * least four segment timestamps.
     */
    private fun getTextResourcesByVideoTimestamp(): Map<Int, String> = mutableMapOf<Int, String>().also { map ->
        map[segmentEndTimestamps[0]+1000] = getString(R.string.intro_screen_text_1)
        map[segmentEndTimestamps[1]+1000] = getString(R.string.intro_screen_text_2)
        map[segmentEndTimestamps[2]+1000] = getString(R.string.intro_screen_text_3)
        map[segmentEndTimestamps[3]+1000] = getString(R.string.intro_screen_text_4)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean { // back button pressed
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Consumes the back key and closes after a 100 ms delay on this thread's looper;
                // other keys return false.
                Handler().postDelayed({ closeInstruction() }, 100)
                return true
            }
        }
        return false
    }

    private companion object {
        // end timestamps of the video segments
        private val segmentEndTimestamps = listOf(2400, 7500, 10400, 15459)
    }
}

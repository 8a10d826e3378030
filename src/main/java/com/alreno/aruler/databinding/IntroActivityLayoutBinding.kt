/*
 * Holds the views of intro_activity_layout. inflate builds the layout with no parent, and the
 * constructor looks up each view by id once, so every field is ready as soon as inflate returns.
 */
package com.alreno.aruler.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alreno.aruler.R
import com.alreno.aruler.ui.SegmentProgressView
import com.alreno.aruler.ui.VideoView

/** The views of layout intro_activity_layout. */
class IntroActivityLayoutBinding private constructor(val root: View) {
    val close: ImageView = root.findViewById(R.id.close)
    val nextOk: View = root.findViewById(R.id.next_ok)
    val nextContinue: View = root.findViewById(R.id.next_continue)
    val video: VideoView = root.findViewById(R.id.video)
    val progress: SegmentProgressView = root.findViewById(R.id.progress)
    val description: TextView = root.findViewById(R.id.description)

    companion object {
        // With @JvmStatic, Java can call inflate on the class directly. Passing no parent means
        // the root's layout params apply only once it is added to a container.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            IntroActivityLayoutBinding(inflater.inflate(R.layout.intro_activity_layout, null, false))
    }
}

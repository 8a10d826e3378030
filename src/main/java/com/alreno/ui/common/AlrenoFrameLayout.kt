/*
 * Extends FrameLayout and builds a BackgroundCreator from its context, XML attributes and itself.
 */
package com.alreno.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import unnamed.BackgroundCreator

class AlrenoFrameLayout
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, set, defStyleAttr) {
    // Initialized only after the FrameLayout constructor returns, so it receives a fully
    // constructed view.
    val backgroundCreator = BackgroundCreator(context, set, this)
}

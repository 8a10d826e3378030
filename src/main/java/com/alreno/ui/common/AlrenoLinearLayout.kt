/*
 * Extends LinearLayout and keeps a BackgroundCreator made from its context, XML attributes and
 * itself.
 */
package com.alreno.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import unnamed.BackgroundCreator

class AlrenoLinearLayout
/**
 * A defStyleAttr of 0 means no default style attribute is applied.
 */
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, set, defStyleAttr) {
    val backgroundCreator = BackgroundCreator(context, set, this)
}

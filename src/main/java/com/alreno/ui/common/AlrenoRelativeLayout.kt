/*
 * Extends RelativeLayout and creates a BackgroundCreator from its context, XML attributes and
 * itself during construction.
 */
package com.alreno.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import unnamed.BackgroundCreator

class AlrenoRelativeLayout
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, set, defStyleAttr)
{
    // Read-only, so each view keeps one creator for its whole life.
    val backgroundCreator = BackgroundCreator(context, set, this)
}

/*
 * Extends AppCompatTextView, holding a BackgroundCreator built from its context, XML attributes
 * and itself.
 */
package com.alreno.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.BackgroundCreator

class AlrenoTextView
/**
 * Lets layout XML inflate this view through the generated two-argument constructor.
 */
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, set, defStyleAttr)
{
    val backgroundCreator = BackgroundCreator(context, set, this)
}

/*
 * Extends AppCompatTextView, exactly as AlrenoTextView does, and holds a BackgroundCreator built
 * from its context, XML attributes and itself.
 */
package com.alreno.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.BackgroundCreator

class AlrenoView
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, set, defStyleAttr)
{
    // Built only after AppCompatTextView setup has finished.
    val backgroundCreator = BackgroundCreator(context, set, this)
}

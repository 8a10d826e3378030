/*
 * Extends ConstraintLayout, handing its context, XML attributes and itself to a BackgroundCreator
 * during construction.
 */
package com.alreno.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import unnamed.BackgroundCreator

class AlrenoConstraintLayout
/**
 * Emits one-, two- and three-argument Java constructors, which layout XML inflation relies on.
 */
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, set, defStyleAttr) {
    val backgroundCreator = BackgroundCreator(context, set, this)
}

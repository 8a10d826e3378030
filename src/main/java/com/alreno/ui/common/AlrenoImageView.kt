/*
 * Extends AppCompatImageView, pairing each instance with a BackgroundCreator built at
 * construction.
 */
package com.alreno.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import unnamed.BackgroundCreator

class AlrenoImageView
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, set, defStyleAttr) {
    // Gets a null set when the view is created in code with only a context.
    val backgroundCreator = BackgroundCreator(context, set, this)
}

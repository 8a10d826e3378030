/*
 * Int source reading its current value from a state object created around the initial size.
 */
package unnamed

import androidx.compose.ui.platform.AndroidComposeView.d

class SizeProvider(size: Int, sizer: d) : ValueSource {
    @JvmField
    val lazyValue = MutableStateFactory.create(IntHolder(size))
    override fun current(): Int = lazyValue.value.value
}

package unnamed

import android.view.View
import com.alreno.aruler.presentation.component.button.xml.ToggleableImageButton

/** A click turns the button's state over and tells its listener the new state. */
class ToggleClickListener(private val button: ToggleableImageButton) : View.OnClickListener {
    override fun onClick(v: View) {
        button.toggled = !button.toggled
        button.onToggleChangeListener(button.toggled)
    }
}

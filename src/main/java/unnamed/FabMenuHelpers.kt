package unnamed

import android.view.View
import com.alreno.aruler.R
import com.alreno.aruler.ui.FabImageView

/** The menu button's colours: 0 open, 1 closed. */
class ColorSupplier(private val view: View, private val id: Int) : () -> Int {
    override fun invoke(): Int =
        view.context.getColor(if (id == 0) R.color.archiveMenuOpenColor else R.color.archiveMenuCloseColor)
}

/** Tells the listener whether the menu button was open when tapped. */
class MenuClickWrapper(private val listener: FabImageView.MenuClickListener, private val menu: FabImageView) : View.OnClickListener {
    override fun onClick(v: View) = listener.onMenuClick(menu.isOpen)
}

/** Ignores taps (while the menu button animates). */
class NoopClickListener : View.OnClickListener {
    override fun onClick(v: View) = Unit
}

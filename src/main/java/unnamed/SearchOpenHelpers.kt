package unnamed

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import com.alreno.aruler.archive_custom.activities.ArchiveActivity

object ViewLocationHelper {
    /** The view's position on the screen, x and y. */
    @JvmStatic
    fun getLocation(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }
}

/** The bottom menu has slid out: it stays hidden while the search is open. */
class SlideOutAnimationListener(private val activity: ArchiveActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit
    override fun onAnimationRepeat(animation: Animation) = Unit
    override fun onAnimationEnd(animation: Animation) {
        activity.bottomMenuContainer?.visibility = View.INVISIBLE
    }
}

/** Back on the search field closes the search. */
class SearchKeyListener(private val activity: ArchiveActivity) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) return false
        activity.hideSearchView()
        return true
    }
}

/** 3: brings up the keyboard for the opened search field. */
class DelayedTask(private val activity: ArchiveActivity, private val id: Int) : Runnable {
    override fun run() {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(activity.searchEditText, 0)
    }
}

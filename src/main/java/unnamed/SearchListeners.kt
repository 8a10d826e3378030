package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.alreno.aruler.archive_custom.activities.SearchableArchiveActivity
import com.alreno.aruler.ui.CustomEditText

/** Back on the search field closes the search (CustomEditText posts it). */
class SearchKeyBackListener(@JvmField val activity: SearchableArchiveActivity) : CustomEditText.OnKeyBackListener

/** The keyboard's search key hides the keyboard; the list is already filtered as the text changes. */
class SearchEditorActionListener(private val activity: SearchableArchiveActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) return false
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
        return true
    }
}

/** The focused search field brings up the keyboard. */
class SearchFocusChangeListener(private val activity: SearchableArchiveActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(v, 0)
    }
}

class SearchHandlerFactory : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}

/** 0: closes an open search; 1: after closing, the search field gives up its focus. */
class ResetSearchRunnable(private val activity: SearchableArchiveActivity, private val id: Int) : Runnable {
    override fun run() {
        if (id == 0) {
            if (activity.isSearchVisible()) activity.hideSearchView()
        } else {
            activity.searchEditText.clearFocus()
        }
    }
}

/** The close button of the search bar. */
class SearchCollapseClickListener(private val activity: SearchableArchiveActivity, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) = activity.hideSearchView()
}

/** The search bar is hidden once its fade-out ends. */
class SearchAnimationEndListener(private val activity: SearchableArchiveActivity) : FadeListener {
    override fun onFaded() {
        activity.searchView.visibility = View.GONE
    }
}

object ToolbarStyler {
    /** The search bar is drawn above the list. */
    @JvmStatic
    fun apply(view: View) {
        view.elevation = 8 * view.resources.displayMetrics.density
    }
}

/** Switches of parts that can be turned off. */
object DebugFlags {
    /** Whether a search without results shows the no-results view. */
    @JvmField var noResultsViewEnabled = true
    /** The longest video the AR screen records, in seconds. */
    @JvmField var recordingDurationSeconds = 30
    /** With restrictArHint on, the controls' hint shows only when arHintEnabled and arHintAvailable. */
    @JvmField var restrictArHint = false
    @JvmField var arHintEnabled = true
    @JvmField var arHintAvailable = true
}

/*
 * Pushes a view's text selection and composition ranges to the system input method manager. The
 * manager is fetched from the view's context on first use, with no synchronization around that
 * lazy lookup.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal class ImeSelectionUpdater(private val view: View) {
    private val inputMethodManager by lazy(LazyThreadSafetyMode.NONE) {
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
    private val anchorInfoHelper = AnchorInfoHelper(view)
    fun updateSelection2(selectionStart: Int, selectionEnd: Int, compositionStart: Int, compositionEnd: Int) {
        inputMethodManager.updateSelection(view, selectionStart, selectionEnd, compositionStart, compositionEnd)
    }
}

/*
 * Steps through a subclass-supplied page list: requestNextPage picks the next page or an exit,
 * calling onExit first when exiting, then emits the result on a shared flow exposed as events.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class PagedContentViewModel<T> : ViewModel() {
    open fun onExit() {

    }
    val pageEvents = MutableSharedFlow<PageAction>()
    abstract val pages: List<T>
    val events = pageEvents.asSharedFlow()
    fun requestNextPage(currentPage: Int) {
        // With 3 pages, page 1 yields Page(2), while page 2, the last index, yields Exit.
        val nextPage = if (currentPage < pages.lastIndex) {
            PageAction.Page(currentPage + 1)
        } else {
            onExit()
            PageAction.Exit
        }
        viewModelScope.launch {
            pageEvents.emit(nextPage)
        }
    }

    sealed class PageAction {
        class Page(val pageNumber: Int) : PageAction()
        data object Exit : PageAction()
    }
}

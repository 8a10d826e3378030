/*
 * Adds a search bar on top of the sortable archive list. setContentView binds the search views and
 * their listeners. Every text change and every refresh runs filterResults, which filters
 * searchList while the search bar is visible and items otherwise, then rebuilds the list and calls
 * the open hooks. hideSearchView reverses this: it fades out the bar, clears the query, detaches
 * the watcher, hides the keyboard and schedules a reset. Subclasses react through the no-op hooks.
 */
package com.alreno.aruler.archive_custom.activities

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alreno.aruler.AppData
import com.alreno.aruler.R
import com.alreno.aruler.ui.CustomEditText
import unnamed.ArchiveContent
import unnamed.ArchiveFile
import unnamed.ArchiveFileItem
import unnamed.ArchiveFolder
import unnamed.DebugFlags
import unnamed.ExpandableSection
import unnamed.FolderHeaderItem
import unnamed.ListGroup
import unnamed.ResetSearchRunnable
import unnamed.SearchAnimationEndListener
import unnamed.SearchCollapseClickListener
import unnamed.SearchEditorActionListener
import unnamed.SearchFocusChangeListener
import unnamed.SearchHandlerFactory
import unnamed.SearchKeyBackListener
import unnamed.ToolbarStyler
import unnamed.fadeIn
import unnamed.fadeOut

open class SearchableArchiveActivity : SortableArchiveActivity() {

    /**
     * These are assigned in setContentView, so they must not be read before it runs.
     */
    lateinit var searchView: View
    lateinit var searchEditText: CustomEditText
    lateinit var collapseSearchView: View
    lateinit var noResultsView: View

    /**
     * Is the source list for filtering while the search bar is visible.
     */
    @JvmField val searchList = ArrayList<ListGroup>()

    private val keyBackListener = SearchKeyBackListener(this)
    private val editorActionListener = SearchEditorActionListener(this)
    private val focusChangeListener = SearchFocusChangeListener(this)
    /**
     * hideSearchView removes this watcher, so typing no longer filters after the search is closed.
     */
    @JvmField val searchTextWatcher = SearchTextWatcher()
    /**
     * Created on first use, in hideSearchView.
     */
    val handler by lazy(SearchHandlerFactory())

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        // Each keystroke reruns the whole filter over the current source list.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            filterResults()
        }
        override fun afterTextChanged(s: Editable) = Unit
    }

    /**
     * A refresh re-filters with the current query instead of reloading.
     */
    final override fun onRefresh() {
        filterResults()
    }

    fun hideSearchView() {
        searchView.fadeOut(300, SearchAnimationEndListener(this))
        noResultsView.fadeOut(300, null)
        onResultsFound()
        // The text is cleared before the watcher is removed. If the watcher is still attached,
        // this fires one more filterResults pass, and that pass matches everything because the
        // query equals DEFAULT_STR.
        searchEditText.setText(AppData.DEFAULT_STR)
        searchEditText.setOnKeyListener(null)
        searchEditText.removeTextChangedListener(searchTextWatcher)
        onLoaded()
        onSearchClosing()
        onSearchReset()
        onDataChanged()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, a new view's window token is used.
        imm.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
        // Posted after 400, later than the 300 used for the fades above.
        handler.postDelayed(
            ResetSearchRunnable(this, 1), 400L
        )
    }

    /**
     * No-op hooks for subclasses: closing, empty result, non-empty result and reset.
     */
    open fun onSearchClosing() = Unit
    open fun onNoResults() = Unit
    open fun onResultsFound() = Unit
    open fun onSearchReset() = Unit
    /**
     * INVISIBLE and GONE both count as hidden.
     */
    fun isSearchVisible(): Boolean = searchView.visibility == View.VISIBLE

    fun filterResults() {
        val searchQuery = searchEditText.text.toString()
        // While the search bar is hidden, the full item list is filtered.
        val archiveList: List<ListGroup> = if (isSearchVisible()) searchList else items
        val filteredFiles = ArrayList<ArchiveFile>()
        val filteredGroups = ArrayList<ArchiveFolder>()
        archiveList.forEach { entry: ListGroup ->
            when (entry) {
                is ExpandableSection -> {
                    // A folder is kept whole if its name matches, if the query equals DEFAULT_STR,
                    // or if any one file name matches, ignoring case. For example, the query "rep"
                    // keeps a folder named "Reports", or one holding "q1 report".
                    var isMatch = false
                    // The group's child at DEFAULT_INDEX must be a FolderHeaderItem, or the cast
                    // throws.
                    val groupEntry = entry.getGroup(DEFAULT_INDEX) as FolderHeaderItem
                    val group = groupEntry.folder
                    // The loop stops at the first matching file.
                    for (file in group.files) {
                        val fileName = file.name
                        if (fileName.contains(searchQuery, ignoreCase = true)) {
                            isMatch = true
                            break
                        }
                    }
                    if (group.name.contains(searchQuery, ignoreCase = true) || searchQuery.contentEquals(
                            AppData.DEFAULT_STR
                        ) || isMatch
                    ) {
                        filteredGroups.add(group)
                    }
                }
                is ArchiveFileItem -> {
                    // A loose file is kept if its name contains the query or the query equals
                    // DEFAULT_STR. Entries of any other ListGroup type are dropped.
                    val file = entry.file
                    val fileName = file.name
                    if (fileName.contains(searchQuery, ignoreCase = true) || searchQuery.contentEquals(
                            AppData.DEFAULT_STR
                        )
                    ) {
                        filteredFiles.add(file)
                    }
                }
            }
        }
        // The list is rebuilt even when both result lists are empty.
        val searchResults = ArchiveContent(filteredFiles, filteredGroups)
        rebuildList(searchResults, searchQuery)
        // The no-results view is faded only when its debug flag is on, while the hooks are called
        // either way.
        if (filteredFiles.isEmpty() && filteredGroups.isEmpty()) {
            onNoResults()
            if (DebugFlags.noResultsViewEnabled) {
                fadeIn(300, noResultsView)
            }
        } else {
            onResultsFound()
            if (DebugFlags.noResultsViewEnabled) {
                noResultsView.fadeOut(300, null)
            }
        }
        // Called after every filter, whatever the result.
        onLoaded()
    }

    final override fun onPause() {
        super.onPause()
        // Closes an open search on pause, so it is not left open when the activity returns.
        if (isSearchVisible()) {
            hideSearchView()
        }
    }

    /**
     * The layout passed here must contain the search toolbar, the text field, the close button and
     * the no-results view.
     */
    final override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val searchViewNullable = findViewById<View>(R.id.search_toolbar_rl)
        ToolbarStyler.apply(searchViewNullable)
        searchView = searchViewNullable
        searchEditText = findViewById(R.id.search_et)
        collapseSearchView = findViewById(R.id.close_search_btn)
        noResultsView = findViewById(R.id.no_results_iv)
        // The close button gets a SearchCollapseClickListener built from this activity and 0.
        collapseSearchView.setOnClickListener(SearchCollapseClickListener(this, 0))
        searchEditText.onFocusChangeListener = focusChangeListener
        searchEditText.setOnKeyBackListener(keyBackListener)
        searchEditText.setOnEditorActionListener(editorActionListener)
    }

    companion object {
        /**
         * Position of the child that carries the folder inside a folder section.
         */
        private const val DEFAULT_INDEX = 0
    }
}

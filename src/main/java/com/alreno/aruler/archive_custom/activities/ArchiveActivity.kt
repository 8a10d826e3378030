package com.alreno.aruler.archive_custom.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alreno.aruler.R
import com.alreno.aruler.ui.FabImageView
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ArchiveSearchClickListener
import unnamed.BuildFlags
import unnamed.CreateFolderCallback
import unnamed.FolderListener

/**
 * The home screen: the archive of saved documents, with search, sort and the create-folder button.
 * The main menu and the drawer belong to their own screens' work and are not here yet.
 */
@AndroidEntryPoint(SearchableArchiveActivity::class)
class ArchiveActivity : Hilt_ArchiveActivity() {
    lateinit var progressBar: View
    /** The main menu's button (its menu is not here yet), its stand-in while it animates, and their bar. */
    @JvmField var addMenu: FabImageView? = null
    @JvmField var fakeAddMenu: FabImageView? = null
    @JvmField var bottomMenuContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archive)
        progressBar = findViewById(R.id.progress_bar)
        addMenu = findViewById(R.id.add_menu)
        fakeAddMenu = findViewById(R.id.fake_add_menu)
        bottomMenuContainer = findViewById(R.id.bottom_menu_container)
        findViewById<View>(R.id.search_btn).setOnClickListener(ArchiveSearchClickListener(this))
        findViewById<View>(R.id.create_folder_btn).setOnClickListener { CreateFolderCallback(this).onAction() }
        findViewById<View>(R.id.sort_btn).setOnClickListener { nextSortMode() }
        showSortMode()
    }

    private fun showSortMode() {
        val name = when (BuildFlags.sortMode) {
            2 -> R.string.sort_oldest
            5 -> R.string.sort_name
            6 -> R.string.sort_type
            else -> R.string.sort_newest
        }
        findViewById<TextView>(R.id.sort_btn).text = getString(name)
    }

    /** The sort button steps through date, reverse date, name and type, and keeps the choice. */
    private fun nextSortMode() {
        val modes = intArrayOf(1, 2, 5, 6)
        BuildFlags.setSortMode(modes[(modes.indexOf(BuildFlags.sortMode) + 1) % modes.size])
        showSortMode()
        onLoaded()
    }

    /** Slides the view down out of sight. */
    fun slideOutView(view: View) {
        view.animate().translationY(view.height.toFloat() * 2).setDuration(300L).start()
    }

    /** With the search closed, the bottom menu comes back. */
    override fun onSearchClosing() {
        bottomMenuContainer?.visibility = View.VISIBLE
        addMenu?.animate()?.translationY(0f)?.setDuration(300L)?.start()
        fakeAddMenu?.animate()?.translationY(0f)?.setDuration(300L)?.start()
    }

    /** The folder becomes the open project, where new documents are saved. */
    fun openAddMenu(folder: FolderListener) {
        archiveState.currentProject = folder.folderPath()
        logEvent("archive_add_to_folder")
    }

    companion object {
        const val NO_FLAGS = 0
    }
}

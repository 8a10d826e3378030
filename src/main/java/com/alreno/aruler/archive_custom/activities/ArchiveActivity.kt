package com.alreno.aruler.archive_custom.activities

import android.os.Bundle
import android.view.View
import com.alreno.aruler.R
import dagger.hilt.android.AndroidEntryPoint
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archive)
        progressBar = findViewById(R.id.progress_bar)
        findViewById<View>(R.id.create_folder_btn).setOnClickListener { CreateFolderCallback(this).onAction() }
        findViewById<View>(R.id.sort_btn).setOnClickListener { nextSortMode() }
    }

    /** The sort button steps through date, reverse date, name and type, and keeps the choice. */
    private fun nextSortMode() {
        val modes = intArrayOf(1, 2, 5, 6)
        BuildFlags.setSortMode(modes[(modes.indexOf(BuildFlags.sortMode) + 1) % modes.size])
        onLoaded()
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

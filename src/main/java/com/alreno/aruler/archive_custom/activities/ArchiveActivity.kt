package com.alreno.aruler.archive_custom.activities

import com.alreno.aruler.help_activities.FullScreenActivity

/**
 * The home screen: the archive of saved documents.
 * Interim: its chain (Hilt_ArchiveActivity, SearchableArchiveActivity, SortableArchiveActivity,
 * ArchiveBaseActivity) is not in the build yet, see README.
 */
class ArchiveActivity : FullScreenActivity()

package unnamed

import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity

/** Restores both backups, the internal one first and then the SD card's, and loads the archive. */
class LocalRestoreTask(private val activity: ArchiveBaseActivity, private val state: RestoreState) : BackgroundTask {
    override fun run(): Runnable {
        val target = BackupPaths.getTargetPath(activity)
        state.restored = BackupPaths.restore(BackupPaths.getSourcePath(activity), target) +
            BackupPaths.restore(BackupPaths.defaultSourcePath, target)
        val content = activity.loader.load(target)
        return Runnable { activity.loadCallback.onLoaded(content) }
    }
}

/** How many folders and documents a restore brought back. */
class RestoreState {
    @JvmField var restored = 0
}

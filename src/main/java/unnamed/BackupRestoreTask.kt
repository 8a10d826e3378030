package unnamed

/** Restores a backup folder into the target folder (if there is one), then loads the target. */
class BackupRestoreTask(
    private val loader: ArchiveLoader,
    private val targetPath: String,
    private val sourcePath: String,
    private val listener: ArchiveLoadListener
) : BackgroundTask {
    override fun run(): Runnable {
        BackupPaths.restore(sourcePath, targetPath)
        val content = loader.load(targetPath)
        return Runnable { listener.onLoaded(content) }
    }
}

package unnamed

import java.io.File
import java.util.Date

/**
 * Reads the projects folder: the "Recent" folder holds the loose documents, every other folder is a
 * project folder of documents. Incomplete document folders are skipped.
 */
class ArchiveLoader {
    fun load(rootPath: String?): ArchiveContent {
        val files = ArrayList<ArchiveFile>()
        val folders = ArrayList<ArchiveFolder>()
        FileUtils.listFilesIn(rootPath)?.filter { it.isDirectory }?.sortedBy { it.name }?.forEach { dir ->
            if (dir.name.contentEquals("Recent")) {
                files.addAll(documents(dir))
            } else {
                val folder = ArchiveFolder(dir.absolutePath + "/", dir.name)
                folder.files.addAll(documents(dir))
                folder.setDate(Date(folder.files.maxOfOrNull { it.date.time } ?: dir.lastModified()))
                folders.add(folder)
            }
        }
        return ArchiveContent(files, folders)
    }

    private fun documents(dir: File): List<ArchiveFile> =
        FileUtils.listFilesIn(dir.absolutePath)?.filter { it.isDirectory }?.sortedBy { it.name }?.mapNotNull { ArchiveFile.load(it) }
            ?: emptyList()
}

/** Hands the loaded archive to the screen, on the main thread. */
interface ArchiveLoadListener {
    fun onLoaded(content: ArchiveContent) = Unit
}

/** Told on the main thread once a background load has finished. */
fun interface LoadCompleteListener {
    fun onComplete()
}

/** Work for BackgroundRunner: runs off the main thread and gives what then runs on the main thread. */
fun interface BackgroundTask {
    fun run(): Runnable
}

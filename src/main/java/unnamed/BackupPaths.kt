package unnamed

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Where projects of earlier installs may still lie: on the SD card and in the internal files folder.
 * The archive restores them into the projects folder (AppStorage.projectsDir).
 */
object BackupPaths {
    enum class Location { SD, LOCAL }

    /** The SD-card projects folder and the projects folder; hasBackup, which the archive asks first, sets them. */
    @JvmField var defaultSourcePath = ""
    @JvmField var defaultTargetPath = ""

    private var copyFailed = false

    @JvmStatic
    fun hasBackup(context: Context, location: Location): Boolean {
        defaultSourcePath = Environment.getExternalStorageDirectory().absolutePath + "/ARuler/Projects/"
        defaultTargetPath = getTargetPath(context)
        val source = if (location == Location.SD) defaultSourcePath else getSourcePath(context)
        if (File(source).absolutePath == File(defaultTargetPath).absolutePath) return false
        return !FileUtils.listFilesIn(source).isNullOrEmpty()
    }

    @JvmStatic
    fun getSourcePath(context: Context): String = context.filesDir.absolutePath + "/ARuler/Projects/"

    @JvmStatic
    fun getTargetPath(context: Context): String = AppStorage.projectsDir ?: ""

    @JvmStatic
    fun getTaskId(sourcePath: String, targetPath: String): Int = (sourcePath + targetPath).hashCode()

    /** Moves the backup's folders and documents into the target, keeping what the target already has. */
    @JvmStatic
    @Synchronized
    fun restore(sourcePath: String, targetPath: String): Int {
        val source = File(sourcePath)
        if (!source.isDirectory || source.absolutePath == File(targetPath).absolutePath) return 0
        copyFailed = false
        val restored = merge(source, File(targetPath))
        if (!copyFailed) FileUtils.deleteRecursive(source)
        return restored
    }

    private fun merge(source: File, target: File): Int {
        if (!target.exists()) return if (FileUtils.copyRecursive(source, target)) 1 else { copyFailed = true; 0 }
        // A document whose folder name is taken comes in under the next free name.
        if (File(source, "name.txt").exists()) {
            val free = generateSequence(1) { it + 1 }.map { File(target.parentFile, "${target.name} ($it)") }.first { !it.exists() }
            return merge(source, free)
        }
        if (!source.isDirectory || !target.isDirectory) return 0
        return source.listFiles()?.sumOf { merge(it, File(target, it.name)) } ?: 0
    }
}

package unnamed

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One saved document: a "Doc n" folder holding datatype.txt, name.txt, th.jpg, saveddata.txt and
 * creation_date.txt, as the capture save code writes it. path ends with "/".
 */
class ArchiveFile(@JvmField val path: String, @JvmField var name: String, @JvmField val type: String, @JvmField var date: Date) {
    @JvmField var removed = false
    @JvmField var visible = true
    @JvmField var enabled = true

    val thumbnailPath: String get() = path + "th.jpg"

    companion object {
        /** The saved-data class names that datatype.txt may hold. */
        private val TYPES = listOf("ImageSavedData", "VideoSavedData", "PlanSavedData")

        /** Null when the folder is incomplete: no name, an unknown type, no thumbnail or no saved data. */
        @JvmStatic
        fun load(folder: File): ArchiveFile? {
            val path = folder.absolutePath + "/"
            val name = readText(path + "name.txt")
            val type = readText(path + "datatype.txt")?.let { content -> TYPES.firstOrNull { content.contains(it) } }
            if (name.isNullOrEmpty() || type == null || !File(path + "th.jpg").exists() || !File(path + "saveddata.txt").exists()) return null
            val date = readText(path + "creation_date.txt")?.let { runCatching { DateFormats.creationDateFormat.parse(it.trim()) }.getOrNull() }
            return ArchiveFile(path, name, type, date ?: Date(folder.lastModified()))
        }

        @JvmStatic
        fun readText(path: String): String? = File(path).takeIf { it.isFile }?.readText()
    }
}

/** A project folder under the projects folder, with the documents it holds. */
class ArchiveFolder(@JvmField val path: String, @JvmField var name: String) {
    @JvmField val files = ArrayList<ArchiveFile>()
    @JvmField var removed = false
    /** When the folder last changed; the date sorts order folders by it. */
    @JvmField var date: Date? = null

    fun setDate(date: Date) { this.date = date }

    fun clearDate() { date = null }
}

/** What a load gives: the loose documents (the Recent folder) and the project folders. */
class ArchiveContent(@JvmField val files: List<ArchiveFile>, @JvmField val folders: List<ArchiveFolder>)

/** The date format of creation_date.txt. */
object DateFormats {
    @JvmField val creationDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US)
}

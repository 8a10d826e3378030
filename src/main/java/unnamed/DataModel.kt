package unnamed

import com.alreno.aruler.archive_custom.structures.ImageSavedData
import com.alreno.aruler.archive_custom.structures.SavedData
import java.io.File

/**
 * A saved document as the share dialog opens it: its folder (path, ending in "/"), name and type
 * from name.txt and datatype.txt, its thumbnail (previewPath) and photo (imagePath). plan holds its
 * saved data once loaded.
 */
class DataModel(@JvmField val path: String) {
    enum class Type { PLAN, PHOTO, VIDEO }

    @JvmField var name: String? = ArchiveFile.readText(path + "name.txt")
    @JvmField val type: Type? = ArchiveFile.readText(path + "datatype.txt")?.let {
        when {
            "PlanSavedData" in it -> Type.PLAN
            "VideoSavedData" in it -> Type.VIDEO
            "ImageSavedData" in it -> Type.PHOTO
            else -> null
        }
    }
    @JvmField var plan: SavedData? = null
    @JvmField var removed = false

    val previewPath: String get() = path + "th.jpg"
    val imagePath: String get() = path + ImageSavedData.image_name

    /** A document counts when it has a name, a known type and a thumbnail. */
    val isComplete: Boolean get() = !name.isNullOrEmpty() && type != null && File(previewPath).isFile
}

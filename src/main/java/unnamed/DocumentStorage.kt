package unnamed

import java.io.File

/** Opens a saved document's folder as the share dialog's data model (null when it is not there). */
object DocumentStorage {
    @JvmStatic
    fun load(path: String): DataModel? {
        val folder = if (path.endsWith("/")) path else "$path/"
        return if (File(folder).isDirectory) DataModel(folder) else null
    }
}

package unnamed

import android.content.Context
import java.io.File

/** The app's storage paths; BaseAppCompatActivity builds them, each directory ending in "/". */
object AppStorage {
    @JvmField var rootPath: String? = null
    @JvmField var appDir: String? = null
    @JvmField var projectsDir: String? = null
    @JvmField var recentDir: String? = null
    @JvmField var tempDir: String? = null
    @JvmField var tempImagePath: String? = null
    @JvmField var tempVideoPath: String? = null
    @JvmField var tempDataPath: String? = null
    @JvmField var pdfDir: String? = null
    @JvmField var rateFile: String? = null
    @JvmField var rateFileAlt: String? = null

    /** The documents folder, or the internal files folder when external storage is not there. */
    @JvmStatic
    fun resolveRoot(context: Context, documents: File?): String = (documents ?: context.filesDir).absolutePath
}

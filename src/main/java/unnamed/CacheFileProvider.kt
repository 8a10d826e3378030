/*
 * Each call concatenates the owner's directory path and file name, prepares that file through
 * CacheStorage, then returns it.
 */
package unnamed

import java.io.File
import kotlin.jvm.internal.Lambda

class CacheFileProvider(
    private val owner: CacheStorage,
): Lambda<File>(0), Function0<File> {
    override fun invoke(): File {
        val file = File(owner.directory.absolutePath + owner.fileName)
        CacheStorage.prepare(file)
        return file
    }

}

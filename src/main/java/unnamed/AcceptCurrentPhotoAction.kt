/*
 * Wraps a file so invoking it suspends while PhotoFiles loads it.
 */
package unnamed

import java.io.File

internal class AcceptCurrentPhotoAction(
    private val file: File,
) {
    suspend operator fun invoke() = PhotoFiles.load(file)
}

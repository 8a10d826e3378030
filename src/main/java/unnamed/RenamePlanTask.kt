package unnamed

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** After a rename, the saved plan's preview picture is written again in its folder. */
class RenamePlanTask : Runnable {
    override fun run() {
        val model = ShareDocumentDialog.currentDataModel ?: return
        val bitmap = ShareDocumentDialog.planBitmap ?: return
        FileOutputStream(File(model.previewPath)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}

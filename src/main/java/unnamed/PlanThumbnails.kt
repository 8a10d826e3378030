package unnamed

import android.graphics.Bitmap
import android.util.Log
import java.io.File
import java.io.FileOutputStream

/** The plan's picture, written again (JPEG) when the plan is renamed or redrawn. */
object PlanThumbnails {
    @JvmStatic
    fun update(name: String, bitmap: Bitmap?) {
        if (bitmap == null) return
        try {
            FileOutputStream(File(PlanFiles.planImagePath)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            Log.e("PlanThumbnails", "plan picture of $name not written", e)
        }
    }
}

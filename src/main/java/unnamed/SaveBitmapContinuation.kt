/*
 * Raises the saved-photo counter and then stores the bitmap with an empty PlanData. A non-null
 * save result is wrapped in a SavedDocument; otherwise null is returned, though the counter has
 * already risen.
 */
package unnamed

import android.graphics.Bitmap
import com.alreno.aruler.plan.PlanData

internal fun saveBitmapContinuation(fileName: String, successful_bitmap_save: String, planned_bitmap: Bitmap): SavedDocument? {
    BuildFlags.putInt(++BuildFlags.AMEASUREMENTS_PHOTO_COUNT, "number of saved images")
    return DocumentStorage.saveBitmap(
        fileName,
        successful_bitmap_save,
        PlanData(),
        planned_bitmap
    )?.let {
        SavedDocument(
            fileName,
            it,
            false,
            -1L,
            -1L
        )
    }
}

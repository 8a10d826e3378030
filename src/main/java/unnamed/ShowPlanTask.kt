package unnamed

import android.graphics.BitmapFactory

/** Loads the plan's picture to share (the open document's preview, else the new plan) off the main thread. */
class ShowPlanTask : Runnable {
    override fun run() {
        val path = ShareDocumentDialog.currentDataModel?.previewPath ?: ShareDocumentDialog.documentPath ?: return
        ShareDocumentDialog.planBitmap = BitmapFactory.decodeFile(path)
    }
}

package unnamed

import android.graphics.BitmapFactory

/** Loads the photo to share (the open document's image, else the new capture) off the main thread. */
class ShowPhotoTask : Runnable {
    override fun run() {
        val path = ShareDocumentDialog.currentDataModel?.imagePath ?: ShareDocumentDialog.documentPath ?: return
        ShareDocumentDialog.previewBitmap = BitmapFactory.decodeFile(path)
    }
}

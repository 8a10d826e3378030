package unnamed

/** Shows the loaded photo in the share dialog. */
class ShowPhotoCallback : Runnable {
    override fun run() {
        ShareDocumentDialog.previewBitmap?.let { ShareDocumentDialog.photoTouchImg.setImageBitmap(it) }
    }
}

package unnamed

/** The renamed plan's picture shows again in the share dialog. */
class RenamePlanCallback : Runnable {
    override fun run() {
        ShareDocumentDialog.planBitmap?.let { ShareDocumentDialog.planImg.setImageBitmap(it) }
    }
}

package unnamed

/** Shows the loaded plan in the share dialog. */
class ShowPlanCallback : Runnable {
    override fun run() {
        ShareDocumentDialog.planBitmap?.let { ShareDocumentDialog.planImg.setImageBitmap(it) }
    }
}

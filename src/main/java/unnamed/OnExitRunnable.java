package unnamed;

public final class OnExitRunnable implements Runnable {
    @Override
    public final void run() {
        ShareDocumentDialog.ShareResultListener listener = ShareDocumentDialog.INSTANCE.getShareListener();
        if (listener != null) {
            // Reports result code 66 with the document's path. Nothing happens without a listener.
            listener.onShareResult(66, ShareDocumentDialog.documentPath);
        }
    }
}

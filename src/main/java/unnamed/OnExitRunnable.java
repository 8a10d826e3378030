package unnamed;

public final class OnExitRunnable implements Runnable {
    @Override
    public final void run() {
        ShareDocumentDialog.Companion.getClass();
        ShareDocumentDialog.Listener listener = ShareDocumentDialog.listener;
        if (listener != null) {
            // Reports result code 66 with the pending result. Nothing happens without a listener.
            listener.onResult(66, ShareDocumentDialog.pendingResult);
        }
    }
}

package unnamed;

/**
 * Routes a font fetch result to the listener through the given executor. Status 0 posts a task
 * carrying the typeface, and any other status posts a failure task carrying that status code.
 */
public final class FontResultDispatcher {
    public final FontRequestCallbacks.Listener callbackHolder;
    public final CallbackExecutor executor;

    public FontResultDispatcher(FontRequestCallbacks.Listener loadedCallback, CallbackExecutor loadedExecutor) {
        this.callbackHolder = loadedCallback;
        this.executor = loadedExecutor;
    }

    public final void onFontResult(final FontFetcher.Result loadedFont) {
        int loadStatus = loadedFont.status;
        if (loadStatus == 0) {
            executor.execute(new TypefaceRetrievedTask(callbackHolder, loadedFont.typeface));
        } else {
            executor.execute(new TypefaceFailedTask(callbackHolder, loadStatus));
        }
    }
}

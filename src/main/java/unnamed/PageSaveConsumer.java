package unnamed;

/**
 * Wraps a call to {@link LoadEventListener#onLoadStarted} so that it can be executed later.
 */
public final class PageSaveConsumer implements ListenerConsumer {

  // Final fields are stored as inputs to the #accept method.
  public final LoadEventListener.ListenerList pageArgs;
  public final LoadInfo pageCallback;
  public final LoadData pageData;
  public final int pageIndex;

  /** The constructor stores the inputs to {@link LoadEventListener#onLoadStarted}. */
  public PageSaveConsumer(
      LoadEventListener.ListenerList pageArgs,
      LoadInfo pageCallback,
      LoadData pageData,
      int pageIndex) {
    this.pageArgs = pageArgs;
    this.pageCallback = pageCallback;
    this.pageData = pageData;
    this.pageIndex = pageIndex;
  }

  @Override
  public final void accept(Object listener) {
    // The cast assumes every listener given to this consumer is a LoadEventListener; any other
    // type throws ClassCastException.
    LoadEventListener loadListener = (LoadEventListener) listener;
    // Window index and media period id come from pageArgs, while the other arguments come from the
    // stored fields.
    loadListener.onLoadStarted(
        pageArgs.windowIndex,
        pageArgs.mediaPeriodId,
        pageCallback,
        pageData,
        pageIndex);
  }
}

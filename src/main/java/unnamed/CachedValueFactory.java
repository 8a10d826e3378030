/*
 * Builds listener pairs from the source's value. Kind 0 pairs an ad event source with the main
 * executor after a non-null check. Any other kind pairs a video source with the background
 * executor and wraps the pair in a one-item set.
 */
package unnamed;

public final class CachedValueFactory implements TypedMarker {
  public final ProtoFactory source;
  public final int kind;

  public CachedValueFactory(ProtoFactory source, int kind) {
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final Object get() {
    switch (this.kind) {
      case 0:
        AdEventSource eventSource = (AdEventSource) source.get();
        AdExecutor executor = AdExecutors.mainExecutor;
        Checks.notNull(executor);
        return new ListenerPair(eventSource, executor);
      default:
        VideoEventSource videoSource = (VideoEventSource) source.get();
        ListenerPair pair = new ListenerPair(videoSource, AdExecutors.backgroundExecutor);
        return new SingleItemSet(pair);
    }
  }
}

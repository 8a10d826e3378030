/*
 * Pairs the held session, or a new DefaultAdSession when none is set, with the background
 * executor; each call builds a new pair.
 */
package unnamed;

public final class AdSessionSupplier implements TypedMarker {
  public final SessionHolder sessionHolder;

  public AdSessionSupplier(SessionHolder sessionHolder) {
    this.sessionHolder = sessionHolder;
  }

  @Override
  public final Object get() {
    AdSession session = this.sessionHolder.session;
    return session != null
        ? new ListenerPair(session, AdExecutors.backgroundExecutor)
        : new ListenerPair(new DefaultAdSession(), AdExecutors.backgroundExecutor);
  }
}

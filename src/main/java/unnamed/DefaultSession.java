/*
 * Builder over a SessionMessage, which the one-argument constructor passes to the ProtoBuilder
 * base.
 */
package unnamed;

public final class DefaultSession extends ProtoBuilder implements SessionMessageOrBuilder {
  // This constructor always fails.
  public DefaultSession() {
    super(null);
    throw null;
  }

  public DefaultSession(SessionMessage message) {
    super(message);
  }
}

/*
 * Builder that hands its message to AbstractMessageBuilder and adds no behaviour of its own.
 */
package unnamed;

public final class ProviderWrapper extends AbstractMessageBuilder implements MessageView {

  public ProviderWrapper(GeneratedMessagePayload message) {

    super(message);
  }
}

/*
 * MessageBuilderBase subtype exposing MessageView; usable instances come only from the MessageBase
 * constructor.
 */
package unnamed;

public final class FallbackHandler extends MessageBuilderBase implements MessageView {
    public FallbackHandler(MessageBase messageLite) {
        super(messageLite);
    }

    // Not usable; always throws.
    public FallbackHandler() {
        super(null);
        throw null;
    }
}

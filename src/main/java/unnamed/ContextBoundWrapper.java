/*
 * Builder subclass that only passes its message to LiteBuilder and adds the MessageOrBuilder type.
 */
package unnamed;

public final class ContextBoundWrapper extends LiteBuilder implements MessageOrBuilder {

    public ContextBoundWrapper(BuildableMessage message) {
        super(message);
    }

}

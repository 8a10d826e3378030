/*
 * Builder bound to a LiteMessage; it adds nothing beyond the LiteMessageBuilder constructor.
 */
package unnamed;

public final class WrappedBuilder extends LiteMessageBuilder implements LiteMessageOrBuilder {
    public WrappedBuilder(LiteMessage message) {
        super(message);
    }
}

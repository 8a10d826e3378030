/*
 * Builder over a LiteMessage; all building behaviour comes from MessageBuilderBase.
 */
package unnamed;

public final class LiteMessageBuilder extends MessageBuilderBase implements LiteMessageOrBuilder {

    public LiteMessageBuilder(LiteMessage message) {
        super(message);
    }
}

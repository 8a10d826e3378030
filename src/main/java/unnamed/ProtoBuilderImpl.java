/*
 * Builder over a LiteMessage; all of its behaviour comes from MessageBuilderBase.
 */
package unnamed;

public final class ProtoBuilderImpl extends MessageBuilderBase implements LiteMessageOrBuilder {

    public ProtoBuilderImpl(LiteMessage message) {
        super(message);
    }
}

/*
 * Builder for ProtoMessage whose initial contents are ProtoMessage's default instance.
 */
package unnamed;

public final class ProtoBuilder extends AbstractMessageBuilder<ProtoMessage, ProtoBuilder> implements MessageLiteOrBuilder {
    public ProtoBuilder() {
        super(ProtoMessage.getDefaultInstance());
    }
}

/*
 * Builder for MessageType messages; all behaviour comes from AbstractMessageBuilder, which
 * receives the given message.
 */
package unnamed;

public final class MessageBuilder extends AbstractMessageBuilder<MessageType, MessageBuilder> implements MessageContract {
    public MessageBuilder(GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}

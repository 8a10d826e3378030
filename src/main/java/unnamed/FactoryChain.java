/*
 * Composite message factory that asks its stored factories in index order and hands support checks
 * and info creation to the first one that supports the type; it needs at least two entries.
 */
package unnamed;

public final class FactoryChain implements MessageFactory {

    public final MessageFactory[] factories;

    public FactoryChain(MessageFactory... factories) {
        this.factories = factories;
    }

    // only the first two factories are consulted
    @Override
    public boolean isSupported(Class<?> messageType) {
        for (int i = 0; i < 2; i++) {
            if (factories[i].isSupported(messageType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MessageInfo createInfo(Class<?> messageType) {
        for (int i = 0; i < 2; i++) {
            MessageFactory factory = factories[i];
            if (factory.isSupported(messageType)) {
                // Index 0 wins when both factories support the type.
                return factory.createInfo(messageType);
            }
        }
        // With no match the caller gets null after the report.
        Logger.report("No factory is available for message type: "
                + messageType.getName());
        return null;
    }
}

/*
 * Combines MessageInfoProviders by asking the first two providers in order and using the first one
 * that supports a type. The array needs at least two entries, and a type neither provider supports
 * goes to FailureUtil.fail with its class name.
 */
package unnamed;

public final class CompositeFactory implements MessageInfoProvider {
    public final MessageInfoProvider[] factories;

    public CompositeFactory(MessageInfoProvider... factories) {
        this.factories = factories;
    }

    @Override
    public final boolean isSupported(Class messageType) {
        // Only indices 0 and 1 are consulted, and index 0 takes priority.
        for (int i = 0; i < 2; i++) {
            if (factories[i].isSupported(messageType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final MessageSchemaInfo getMessageInfoFactory(Class messageType) {
        for (int i = 0; i < 2; i++) {
            MessageInfoProvider factory = factories[i];
            if (factory.isSupported(messageType)) {
                return factory.getMessageInfoFactory(messageType);
            }
        }
        // getName gives the fully qualified class name for the message.
        String simpleName = messageType.getName();
        String errorMessage = new StringBuilder(84 + simpleName.length())
                .append("No factory is available for message type: ")
                .append(simpleName)
                .toString();
        FailureUtil.fail(errorMessage);
        return null;
    }
}

package unnamed;

import java.util.Objects;

/**
 * Only the constructor taking a message can complete; the no-argument one never returns.
 */
public final class DefaultMessageBuilder extends AbstractMessageBuilder implements MessageContract {
    public DefaultMessageBuilder() {
        // Always throws a NullPointerException before the superclass is initialized.
        super(Objects.requireNonNull((GeneratedMessageBase) null));
    }

    public DefaultMessageBuilder(GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}

/*
 * Wraps a ProtoMessage builder in MessageBuilder; the no-argument constructor always throws
 * NullPointerException.
 */
package unnamed;

public final class ExtendedBase extends MessageBuilder implements MessageOrBuilder {
    public ExtendedBase(ProtoMessage builder) {
        super(builder);
    }

    public ExtendedBase() {
        super(null);
        // Not meant to be called
        throw new NullPointerException();
    }
}

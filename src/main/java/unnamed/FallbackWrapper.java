/*
 * AbstractMessageBuilder subtype implementing MessageLiteView; usable instances come only from the
 * GeneratedMessageBase constructor.
 */
package unnamed;

public final class FallbackWrapper extends AbstractMessageBuilder implements MessageLiteView {
    public FallbackWrapper(GeneratedMessageBase builder) {
        super(builder);
    }

    // Not usable; always throws.
    public FallbackWrapper() {
        super(null);
        throw null;
    }
}

/*
 * Builder over a ProtoMessage that adds no members beyond ProtoBuilder's.
 */
package unnamed;

public final class WrappedView extends ProtoBuilder implements ProtoAccessor {
    public WrappedView(ProtoMessage message) {
        super(message);
    }
}

/*
 * Adds no behaviour of its own: passes the message to LiteBuilder and relies on inherited methods
 * for LiteMessageView.
 */
package unnamed;

public final class ExtensionWrapper2 extends LiteBuilder implements LiteMessageView {

    public ExtensionWrapper2(LiteMessage basePlayer) {
        super(basePlayer);
    }

}

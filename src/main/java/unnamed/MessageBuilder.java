/*
 * Subclass of peh that only passes its ueh default instance up to the peh constructor.
 */
package unnamed;

public final class MessageBuilder
        extends peh
        implements cgh {
    public MessageBuilder(ueh defaultInstance) {
        super(defaultInstance);
    }

}

/*
 * Only forwards its message to the superclass constructor and adds nothing else.
 */
package unnamed;

public final class RemoteCallbackStub extends msb implements tvb {
    public RemoteCallbackStub(vsb message) {
        super(message);
    }
}

/*
 * Takes an Integer key code and calls the owner's l(false) only when the owner's I() returns true
 * and the code equals 80.
 */
package unnamed;

public final class KeyCodeConsumer implements ValueConsumer {
    public final androidx.fragment.app.s owner;

    public KeyCodeConsumer(androidx.fragment.app.s owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object o) {
        Integer keyCode = (Integer) o;
        androidx.fragment.app.s owner = this.owner;
        // I() is checked first, so the key code is unboxed only when it returns true.
        if (owner.I() && keyCode.intValue() == 80) {
            owner.l(false);
        }
    }
}

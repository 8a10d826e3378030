/*
 * A class with no state; INSTANCE is a shared object built with an ignored int argument.
 */
package unnamed;

public final class EmptyMarker {
    public static final EmptyMarker INSTANCE = new EmptyMarker(0);

    public EmptyMarker() {
    }

    public EmptyMarker(int i) {
    }
}

package unnamed;

/** A key and its value, as a log line's field. */
public final class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final String toString() {
        return first + "=" + second;
    }
}

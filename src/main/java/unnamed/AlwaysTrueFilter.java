/*
 * Accepts every input: it casts the input to FilterCandidate, then returns true.
 */
package unnamed;

public final class AlwaysTrueFilter implements UnaryFunction {

    public AlwaysTrueFilter() {
    }

    @Override
    public final Object invoke(Object obj) {
        obj = (FilterCandidate) obj;
        return Boolean.TRUE;
    }
}

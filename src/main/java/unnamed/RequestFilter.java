/*
 * Contract for filters that test, resolve and rank a FilterRequest, with a shared DEFAULT
 * Sentinel.
 */
package unnamed;

public interface RequestFilter {
    public static final Sentinel DEFAULT = new Sentinel();

    boolean accepts(FilterRequest request);

    FilterResult resolve(FilterRequest request);

    int rank(FilterRequest request);
}

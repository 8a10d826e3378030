/*
 * Immutable pair holding a primary and a secondary provider, set once in the constructor.
 */
package unnamed;

public final class ProviderPair {
    public final PrimaryProvider primary;
    public final SecondaryProvider secondary;

    public ProviderPair(PrimaryProvider primaryProvider,
                 SecondaryProvider secondarySource) {
        this.primary = primaryProvider;
        this.secondary = secondarySource;
    }
}

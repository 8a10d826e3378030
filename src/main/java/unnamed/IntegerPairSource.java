/*
 * Exposes the held value as integer pairs by wrapping it in a ListPairView; that value must be a
 * List or the cast throws.
 */
package unnamed;

import java.util.List;

public final class IntegerPairSource extends ValueHolder
{
    @Override
    public final PairView<Integer, Integer> toPairs() {
        return new ListPairView((List) this.value);
    }

    public IntegerPairSource(final Object o, final int n) {
        super(o, n);
    }
}

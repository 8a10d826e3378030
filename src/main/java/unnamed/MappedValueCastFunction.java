/*
 * Mapper that returns its input cast to MappedValue, throwing ClassCastException for other types.
 */
package unnamed;

public final class MappedValueCastFunction implements Mapper {
    @Override
    public final Object apply(Object obj) {
        return (MappedValue) obj;
    }
}

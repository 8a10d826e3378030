/*
 * Marker interface that adds nothing to ProtoSupplier beyond its type parameter.
 */
package unnamed;

public interface TypedMarker<T> extends ProtoSupplier<T>
{
}

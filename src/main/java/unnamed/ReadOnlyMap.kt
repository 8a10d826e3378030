/*
 * Implements the read-only Map contract on top of ReadOnlyHashMap, so any subclass must be one:
 * size and emptiness read its entryCount. The keys, values and entries views are built fresh over
 * the map on each access, and containsValue, hashCode and toString walk those entries.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
abstract class ReadOnlyMap<K, V> : Map<K, V> {
    final override val size: Int
        get() = (this as ReadOnlyHashMap<*, *>).entryCount

    final override fun isEmpty(): Boolean = (this as ReadOnlyHashMap<*, *>).entryCount == 0

    override fun containsValue(value: V): Boolean = entries.any { entry -> entry.value == value }

    final override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Map<*, *>) return false
        if (size != other.size) return false
        // Each entry of the other map must appear here with an equal value. The containsKey test
        // keeps {a=null} from matching a map that has no key a, because get then also returns
        // null.
        return (other.entries as Iterable<Map.Entry<*, *>?>).all { entry ->
            if (entry == null) return@all false
            val key = entry.key as K
            val value = entry.value
            val ownValue = get(key)
            value == ownValue && (ownValue != null || containsKey(key))
        }
    }

    final override fun hashCode(): Int = entries.hashCode()

    final override fun toString(): String = entries.joinToString(", ", "{", "}", transform = EntryFormatter(this, 0))

    final override val keys: Set<K>
        get() = MapKeySet(this as ReadOnlyHashMap<K, V>)
    final override val values: Collection<V>
        get() = MapValues(this as ReadOnlyHashMap<K, V>)
    final override val entries: Set<Map.Entry<K, V>>
        get() = MapEntrySet(this as ReadOnlyHashMap<K, V>)

}

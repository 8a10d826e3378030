/*
 * Adapts a k14 function to nla: getValue runs the function on the given source on every call, with
 * no caching. Two holders are equal when aw4.a accepts their functions, and the hash comes from
 * the function alone.
 */
package unnamed

class ComputedValue<T>(val compute: k14<l12, T>) : nla<T> {
    override fun getValue(source: w67): T = compute.invoke(source)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComputedValue<*>) return false
        
        if (!aw4.a(compute, other.compute)) return false
        
        return true
    }

    override fun hashCode(): Int = compute.hashCode()

    override fun toString(): String = "ComputedValueHolder(compute=$compute)"
}

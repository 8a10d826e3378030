/*
 * IntKey instances are equal when their values match; the hash is 31 times the value.
 */
package unnamed

class IntKey(val value: Int) : BaseTracker(23) {
    override fun equals(other: Any?): Boolean {
        return other is IntKey && other.value == value
    }

    override fun hashCode(): Int {
        return 31 * value
    }
}

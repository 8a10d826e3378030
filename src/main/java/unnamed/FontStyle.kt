/*
 * Wraps an integer style code with value-based equality and hashing; toString reports 0 as Normal,
 * 1 as Italic and any other value as Invalid.
 */
package unnamed

class FontStyle @InternalApi constructor(value: Int) {
    final val value: Int = value
    override fun equals(other: Any?): Boolean {
        if (other is FontStyle) {
            if (this.value == other.value) {
                return true
            }
        }
        return false
    }
    override fun hashCode(): Int {
        return this.value
    }
    override fun toString(): String {
        return if (this.value == 0) {
            "Normal"
        } else if (this.value == 1) {
            "Italic"
        } else {
            "Invalid"
        }
    }
}

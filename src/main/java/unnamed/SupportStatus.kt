/*
 * Wraps an integer code, with equality and hashing based on the code alone; toString maps 1 to
 * SUPPORTED, 2 to UNSUPPORTED and any other code to UNKNOWN.
 */
package unnamed

class SupportStatus(val code: Int) {

    override fun equals(other: Any?): Boolean {
        return if (other is SupportStatus) {
            code == other.code
        } else false
    }

    override fun hashCode(): Int {
        return code.hashCode()
    }

    override fun toString(): String {
        when (code) {
            1 -> return "SUPPORTED"
            2 -> return "UNSUPPORTED"
        }
        return "UNKNOWN"
    }
}

/*
 * Stateless, so every StatelessMarker equals every other, and hashCode uses the class object's
 * hash to match.
 */
package unnamed

@ClassMarker
class StatelessMarker {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is StatelessMarker) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return StatelessMarker::class.hashCode()
    }
}

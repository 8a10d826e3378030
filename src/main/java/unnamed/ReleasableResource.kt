/*
 * Contract for an object whose release can be requested and whose released state can be checked.
 */
package unnamed

interface ReleasableResource {
    fun release(): Boolean
    fun isReleased(): Boolean
}

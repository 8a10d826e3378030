/*
 * Holds one shared integer constant, exposed to Java as a static field.
 */
package unnamed

object Constants {
    @JvmField
    val ZERO = 0
}

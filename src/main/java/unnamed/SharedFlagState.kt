/*
 * A process-wide singleton holding a mutable flag and a set of pending keys.
 */
package unnamed

internal object SharedFlagState {
    var enabled = false
    var pendingKeys = hashSetOf<Any>()
}

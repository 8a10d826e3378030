/*
 * Extends p68 with two launch entry points, each returning an r37.
 */
package unnamed

interface ScopedLauncher : p68 {
    fun launchWhenStarted(block: (Any?, Any?) -> Any?): r37
    fun launchWhenResumed(block: (Any?, Any?) -> Any?): r37
}

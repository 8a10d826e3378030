/*
 * Declares a single no-argument operation to be run through perform.
 */
package unnamed

interface Action {
    fun perform()
}

/*
 * A Marker implementation with no members or behavior of its own.
 */
package unnamed

class EmptyImplementation : Marker

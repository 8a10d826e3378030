/*
 * An IllegalArgumentException subtype that carries only a message and adds no state.
 */
package unnamed

class ArgumentException(message: String) : IllegalArgumentException(message)

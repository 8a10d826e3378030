/*
 * IllegalArgumentException subtype that only code in this module can construct.
 */
package unnamed

class InvalidInputException internal constructor(message: String?) : IllegalArgumentException(message)

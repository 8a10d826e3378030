/*
 * An Error subclass that carries a message together with the throwable that caused it.
 */
package unnamed

class WrappedError(message: String, cause: Throwable) : Error(message, cause)

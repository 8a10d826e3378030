/*
 * Static helpers that throw IllegalArgumentException, IllegalStateException or
 * IndexOutOfBoundsException with the given message. The fail variants return Nothing, so Kotlin
 * callers can use them where a value is expected; the throw variants return Unit.
 */
package unnamed

/** Throws the standard exceptions with the given message. */
object Preconditions2 {

    @JvmStatic
    fun throwIllegalArgument(exceptionMessage: String) {
        throw IllegalArgumentException(exceptionMessage)
    }

    @JvmStatic
    fun failIllegalArgument(exceptionMessage: String): Nothing = throw IllegalArgumentException(exceptionMessage)

    @JvmStatic
    fun throwIllegalState(exceptionMessage: String) {
        throw IllegalStateException(exceptionMessage)
    }

    @JvmStatic
    fun failIllegalState(errorMessage: String): Nothing {
        throw IllegalStateException(errorMessage)
    }

    @JvmStatic
    fun throwIndexOutOfBounds(exceptionMessage: String) {
        throw IndexOutOfBoundsException(exceptionMessage)
    }
}

package unnamed

/** A layout that lacks a view the code needs is a programming error. */
object Failures {
    @JvmStatic
    fun raise(message: String): Nothing = throw IllegalStateException(message)
}

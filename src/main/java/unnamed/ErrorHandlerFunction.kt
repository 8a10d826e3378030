/*
 * Adapts a ThrowableHandler into a (Throwable) -> Unit function, forwarding each throwable as is.
 */
package unnamed

class ErrorHandlerFunction(private val `receiver`: ThrowableHandler) : (Throwable) -> Unit {
    override fun invoke(
        p1: Throwable,
    ) {
        `receiver`.invoke(p1)
    }
}

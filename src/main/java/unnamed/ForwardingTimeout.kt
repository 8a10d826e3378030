/*
 * Passes each overridden Timeout call straight to a replaceable delegate and returns its result,
 * so the behavior changes as soon as delegate is reassigned.
 */
package unnamed

import java.io.InterruptedIOException

class ForwardingTimeout(@JvmField var delegate: Timeout) : Timeout() {
    override fun a(): Timeout =
        delegate.a()

    override fun b(): Timeout =
        delegate.b()

    override fun c(): Long =
        delegate.c()

    override fun d(value: Long): Timeout =
        delegate.d(value)

    override fun e(): Boolean =
        delegate.e()

    @Throws(InterruptedIOException::class)
    override fun f() {
        delegate.f()
    }

    override fun g(millis: Long): Timeout =
        delegate.g(millis)
}

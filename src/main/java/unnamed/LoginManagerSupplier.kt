/*
 * Singleton zero-argument function that, when invoked, returns the result of a static call into
 * the Facebook login package.
 */
package unnamed

import kotlin.jvm.functions.Function0

object LoginManagerSupplier : Function0<Any?> {
    override fun invoke(): Any? {
        return com.facebook.login.b0.i.a()
    }
}

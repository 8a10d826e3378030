/*
 * A one-argument callback that ignores its CallbackArgs; DEFAULT is a shared instance.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class EmptyLambda(arity: Int) : Lambda<Unit>(arity), Function1<CallbackArgs, Unit> {
    override fun invoke(p1: CallbackArgs) {}

    companion object {
        @JvmField
        val DEFAULT = EmptyLambda(1)
    }
}

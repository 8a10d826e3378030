/*
 * Predicate that casts each item to q7a. When g().n is set, it stores the item in the shared ref
 * and returns false; otherwise it returns true.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

public class ResultFilter(public val result: Ref.ObjectRef<Any?>) : Lambda<Boolean>(1), Function1<Any?, Boolean> {
    override fun invoke(it: Any?): Boolean {
        val result: zt2 = it as q7a
        val node = result.g()
        return if (node.n) {
            this.result.element = result
            false
        } else {
            true
        }
    }
}

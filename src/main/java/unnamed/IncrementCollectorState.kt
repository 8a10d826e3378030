/*
 * Holds the suspended state of DataStoreImpl.incrementCollector as a continuation. When resumed,
 * it stores the result and re-enters incrementCollector with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

public class IncrementCollectorState(
    public val outer: DataStoreImpl<Any?>,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {
    public var mutex: DataStoreImpl<*>? = null

    public var collector: be6? = null

    public var result: Any? = null

    public var resultFlags: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Int.MIN_VALUE sets only the sign bit and keeps the other flag bits intact.
        this.resultFlags = resultFlags or Int.MIN_VALUE
        return outer.incrementCollector(this)
    }
}

/*
 * Keeps the state of owner.decrementCollector across a suspension, and on resume records the
 * result and calls that method again with itself.
 */
package unnamed

class DecrementCollectorContinuation(
    val owner: DataStoreImpl<Any>,
    completion: ContinuationBase?
) : ContinuationBase(completion) {
    var store: DataStoreImpl<*>? = null
    var collector: ActiveCollector? = null
    var result: Any? = null
    /**
     * Each resume ORs in the sign bit and leaves the lower bits unchanged.
     */
    var labelBits = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Flag the continuation as resumed before re-entering the suspend function
        labelBits = labelBits or Integer.MIN_VALUE
        return owner.decrementCollector(
            this
        )
    }
}

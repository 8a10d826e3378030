/*
 * Resume state for a suspending call: it stores the result, sets the label's sign bit and passes
 * itself back into kn7.a.
 */
package unnamed

public class AwaitCloseContinuation(completion: m82<Any?>) : n82(completion) {
    @JvmField
    public var channel: on7<*>? = null

    @JvmField
    public var onClose: (() -> Any?)? = null

    @JvmField
    public var result: Any? = null

    @JvmField
    public var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return kn7.a(null, null, this)
    }
}

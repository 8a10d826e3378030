/*
 * Bound reference whose invoke calls perform on its receiver, cast to Component2.
 */
package unnamed

class ReceiverFunction(
    arity: Int,
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReference(arity, receiver, owner, name, signature, flags), () -> Unit {
    override fun invoke() {
        (receiver as Component2).perform()
    }
}

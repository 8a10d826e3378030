/*
 * Holds saved state for a suspended processRequestCloseById call on PruningCamera2DeviceManager.
 * On resume it records the result, sets the label's highest bit, and calls that method again,
 * passing itself.
 */
package unnamed

import kotlin.coroutines.Continuation

class ProcessRequestCloseContinuation(
    private val owner: PruningCamera2DeviceManager,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var stateHolder: CameraStateHolder? = null
    var cameraId: String? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or (Int.MIN_VALUE)
        return owner.processRequestCloseById(null, this)
    }
}

/*
 * Suspend state for ComposeScrollCaptureCallback.onScrollCaptureImageRequest: invokeSuspend stores
 * the result, sets the label's sign bit and re-enters that function with this object.
 */
package unnamed

class ScrollCaptureRequestContinuation(
    private val caller: ComposeScrollCaptureCallback,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var result: Any? = null
    var captureBounds: PixelBounds? = null
    var top: Int = 0
    var bottom :Int = 0
    var label: Int = 0

    var suspendResult: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.suspendResult = result
        label = label or Integer.MIN_VALUE
        return caller.onScrollCaptureImageRequest(null, null, this)
    }
}

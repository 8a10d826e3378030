/*
 * Holds resume state for the owner's getOrInitializeDeviceSetupCompat: each resume stores the
 * incoming value in result, sets the top bit of resultMask, and calls that method again with null
 * and this continuation.
 */
package unnamed

@DebugMetadata(
    c = "androidx.camera.camera2.pipe.compat.Camera2DeviceCache",
    f = "Camera2DeviceCache.kt",
    l = [130],
    m = "getOrInitializeDeviceSetupCompat-0r8Bogc",
    v = 1
)
class DeviceSetupContinuation(val owner: Camera2DeviceCache, completion: ContinuationBase) :
    ContinuationBase(completion) {
    var resultMask: Int = 0
    var result: Any? = null
    var deferred: DeferredValue? = null
    var cameraId: String? = null

    override fun invokeSuspend(value: Any?): Any? {
        this.result = value
        this.resultMask = this.resultMask or Integer.MIN_VALUE
        return owner.getOrInitializeDeviceSetupCompat(null, this)
    }
}

/*
 * Keeps the state of a suspended coordinator.tryLock call, with the lock file, stream, file lock
 * and acquired flag held across suspension. Each resumption stores the incoming result, flags
 * state and re-enters tryLock with this same continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.FileInputStream
import java.nio.channels.FileLock
import kotlin.coroutines.jvm.internal.ContinuationImpl

class MultiProcessTryLockContinuation<T>(
    val coordinator: MultiProcessCoordinator,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var lockFile: ActiveCollector? = null
    var inputStream: FileInputStream? = null
    var fileLock: FileLock? = null
    var lockAcquired: Boolean = false

    var result: Result<Any?> = Result.success(null)

    var state: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Only the sign bit is set, and the lower bits of state stay as they were.
        state = state or Integer.MIN_VALUE
        return coordinator.tryLock(null, this)
    }
}

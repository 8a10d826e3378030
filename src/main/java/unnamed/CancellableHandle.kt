package unnamed

import java.util.concurrent.CancellationException

/**
 * A [CoroutineHandle] that can report its cancellation.
 */
@InternalApi
interface CancellableHandle : CoroutineHandle {

    /**
     * The CancellationException of this handle.
     */
    fun cancellationException(): CancellationException

}

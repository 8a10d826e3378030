/*
 * Collects upstream through a TakeCollector. It catches the AbortFlowException that stops
 * collection and passes it to checkOwnership with this call's own marker. A new marker and counter
 * are made for each collect, so separate collections count independently.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

private class TakeFlow<T>(
    private val upstream: Flow<T>
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        val ownershipMarker = Any()
        val consumed = Ref.IntRef()
        try {
            upstream.collect(TakeCollector(consumed, collector, ownershipMarker))
        } catch (e: AbortFlowException) {
            e.checkOwnership(ownershipMarker)
        }
    }
}

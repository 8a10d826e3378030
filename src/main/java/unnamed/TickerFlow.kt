package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Emits every periodMs; at once first when emitAtStart. */
fun tickerFlow(periodMs: Long, emitAtStart: Boolean): Flow<Unit> = flow {
    if (emitAtStart) emit(Unit)
    while (true) {
        delay(periodMs)
        emit(Unit)
    }
}

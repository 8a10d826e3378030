/*
 * Handles channel messages one by one until the shared pending count reaches zero.
 */
package unnamed

suspend fun <E> SimpleActor<E>.offerContinuation() {
    check(state.count.get() > 0)
    while (true) {
        scope.ensureActive()
        handler(channel.receive())
        if (state.count.decrementAndGet() == 0) break
    }
}

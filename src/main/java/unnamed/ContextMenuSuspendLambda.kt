/*
 * Runs the suspend block in the caller's coroutine and returns once it completes.
 */
package unnamed

internal suspend fun contextMenuSuspendLambda(block: suspend () -> Unit) {
    block.invoke()
}

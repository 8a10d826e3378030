/*
 * Disposal handle that removes listener from the entry's lifecycle.
 */
package unnamed

class ListenerDisposable(
    val entry: BackStackEntry,
    val listener: BackStackListener,
) : EffectDisposable {
    override fun dispose() {
        entry.lifecycleHolder.lifecycle.removeObserver(listener)
    }
}

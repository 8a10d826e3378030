/*
 * Suspend body run by DialogHost's launched effect. It completes the transitions of dialog entries
 * that have left both the back stack and the list of dialogs being disposed.
 */
package unnamed

class DialogHostEffect(
    val transitionsInProgress: ObservableState,
    val navigator: DialogHostState,
    val dialogsBeingDisposed: StateList<BackStackEntry>,
    completion: ContinuationRef<*>?,
) : SuspendLambdaBase(2, completion), TwoArgFunction {

    /**
     * Builds a fresh copy with the same captured state and the new continuation. invoke runs that
     * copy's invokeSuspend once; it finishes without suspending and returns Unit.
     */
    override fun create(value: Any?, completion: ContinuationRef<*>): ContinuationRef<Unit> {
        return DialogHostEffect(transitionsInProgress, navigator, dialogsBeingDisposed, completion) as ContinuationRef<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as ContinuationRef<*>) as DialogHostEffect).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        ResultChecks.throwOnFailure(result)
        // Completes transitions of entries that are neither on the back stack nor being disposed.
        for (entry in transitionsInProgress.value as Set<BackStackEntry>) {
            val host = navigator
            if (!(host.navState().backStack.source.value as List<*>).contains(entry) && !dialogsBeingDisposed.contains(entry)) {
                host.navState().completeTransition(entry)
            }
        }
        return Unit
    }
}

/*
 * Holds a current and a previous state in two Compose MutableStates, both seeded with
 * initialState. This class writes only the current one, through writeCurrentState, and its attach
 * and detach hooks do nothing.
 */
package unnamed

import androidx.compose.runtime.MutableState

class StateHolderStore<S>(initialState: S) : StateStoreBase<S>(6) {
    val currentState: MutableState<S> = MutableStateFactory.create(initialState)
    val previousState: MutableState<S> = MutableStateFactory.create(initialState)

    override fun onDetached() {}

    override fun readCurrentState(): S {
        return currentState.value
    }

    override fun readPreviousState(): S {
        return previousState.value
    }

    override fun writeCurrentState(state: S) {
        currentState.value = state
    }

    override fun onAttached(opsState: StateTransition<S>) {}
}

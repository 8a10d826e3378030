/*
 * Contract for handling a UI event together with a supplied action callback.
 */
package unnamed

interface ActionEventCallback {
    fun handleEvent(event: UiEvent, callback: ActionCallback)
}

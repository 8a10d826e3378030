/*
 * Removes a tool state by key, records undo history, then refreshes the UI.
 */
package unnamed

class RemoveFromCacheFunction(val receiver: EditorViewModel) : (String) -> Unit
{
    override fun invoke(key: String) {
        receiver.toolStates.remove(key)
        receiver.undoHistory.save(receiver.toolStates)
        receiver.refreshUiState()
    }
}

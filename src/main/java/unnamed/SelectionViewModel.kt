package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alreno.aruler.data.model.ReferenceObject2D
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SelectionViewModel(
    val repository: ReferenceObjectRepository
) : ViewModel() {
    var referenceObject: ReferenceObject2D? = null

    /**
     * Holds SelectionUiState(0) until the repository first emits.
     */
    private val uiState = MutableStateFlow(SelectionUiState(0))

    /**
     * No replay or buffer: emit suspends until collectors receive the event, and with none
     * subscribed it is dropped.
     */
    val events: MutableSharedFlow<SelectionEvent> = MutableSharedFlow()

    init {
        // Observe data from repository
        viewModelScope.launch {
            // collectLatest drops work on an older list when a newer one arrives; only items
            // changes, and the other state fields are kept.
            repository.getAll().collectLatest { items ->
                setUiState((getUiState().copy(items = items)))
            }
        }
    }

    fun getUiState(): SelectionUiState = uiState.value
    fun setUiState(value: SelectionUiState) {
        uiState.value = value
    }

    sealed class SelectionEvent {
        data class NavigateToEditor(
            val referenceObject: ReferenceObject2D,
            val imagePath: String
        ) : SelectionEvent()
    }
}

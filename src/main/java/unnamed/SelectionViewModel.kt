/*
 * Holds the reference object selection screen's state in a StateFlow and its one-shot navigation
 * events in a SharedFlow. The init block mirrors every repository list into the state. Selection
 * records the chosen object and emits a navigation event carrying imagePath. The editor methods
 * toggle showEditor and editedObject, and every update copies the current state so other fields
 * are kept.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alreno.aruler.data.local.photoruler.ReferenceObjectRepository
import com.alreno.aruler.data.model.ReferenceObject2D
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class SelectionViewModel @Inject constructor(
    val repository: ReferenceObjectRepository
) : ViewModel() {
    var referenceObject: ReferenceObject2D? = null

    val uiState = MutableStateFlow(SelectionUiState())

    /**
     * With no replay or buffer, emit suspends until the subscribers present take the event, and an
     * event emitted while none are present is lost.
     */
    val events: MutableSharedFlow<SelectionEvent> = MutableSharedFlow()

    init {
        // Observe data from repository
        viewModelScope.launch {
            // Each new repository list replaces only the objects field, so selection and editor
            // flags survive data changes.
            repository.getAll().collectLatest { items ->
                setUiState((getUiState().copy(objects = items)))
            }
        }
    }

    fun getUiState(): SelectionUiState = uiState.value
    fun setUiState(value: SelectionUiState) {
        uiState.value = value
    }

    /** The photo to measure on, from the screen's opener. */
    var imagePath: String = ""

    fun onObjectSelected(referenceObject: ReferenceObject2D) {
        this.referenceObject = referenceObject
        setUiState(getUiState().copy(selection = referenceObject))
        // imagePath is read when the method is called, so it must be set before a selection is
        // made.
        viewModelScope.launch { events.emit(SelectionEvent.NavigateToEditor(referenceObject, imagePath)) }
    }

    /**
     * A null editedObject marks the editor as creating a new object rather than editing one.
     */
    fun onNewObjectRequested() = setUiState(getUiState().copy(showEditor = true, editedObject = null))

    fun onObjectEditRequested(referenceObject: ReferenceObject2D.Custom) =
        setUiState(getUiState().copy(showEditor = true, editedObject = referenceObject))

    /**
     * Both fields are cleared together, so the editor never reopens with a stale object.
     */
    fun onObjectEditorDismissRequested() = setUiState(getUiState().copy(showEditor = false, editedObject = null))

    sealed class SelectionEvent {
        data class NavigateToEditor(
            val referenceObject: ReferenceObject2D,
            val imagePath: String
        ) : SelectionEvent()
    }
}

data class SelectionUiState(
    val objects: List<ReferenceObject2D> = emptyList(),
    val selection: ReferenceObject2D? = null,
    val showEditor: Boolean = false,
    val editedObject: ReferenceObject2D.Custom? = null,
)

package unnamed

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alreno.aruler.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManualPlanEditorViewModel(
    bitmapLoader: BitmapLoader,
    val savedStateHandle: SavedStateHandle,
    val dependencies: EditorDependencies
) : ViewModel() {

    var previewBitmap: Bitmap? = null
    var session: EditorSession? = null

    var firstPoint: PlanPoint? = null
    var secondPoint: PlanPoint? = null

    var selectedTool: PlanTool? = null
    var originalTool: PlanTool? = null

    var toolRegistry: ToolRegistry? = null
    var overlay: PlanOverlay? = null

    /**
     * UnitPreferences.current must already be set when this view model is built, or the !! throws.
     */
    val uiState = MutableStateFlow(
        PlanState(UnitPreferences.current!!, null, null, null, EditState(5), emptyList(), PlanTool.DEFAULT_MODE, emptySet())
    )
    val effectChannel = MutableSharedFlow<EditorEffect>()

    var parkedTools: MutableMap<String, PlanTool> = LinkedHashMap()
    var pendingResults: List<PlanElement> = emptyList()
    val history = EditHistory(0)

    fun removeItem(item: PlanState.Notice) {
        val state = currentState()
        updateState(state.copy(notices = state.notices.toMutableSet().apply { remove(item) }))
    }

    init {
        viewModelScope.launch {
            val path = savedStateHandle.get<String>("image_path")
            // The image is decoded off the main thread; a missing path leaves the preview empty.
            previewBitmap = if (path != null) withContext(Dispatchers.IO) { bitmapLoader.load(path) } else null
            updateState(currentState().copy(previewBitmap = previewBitmap))
        }
    }

    fun currentState(): PlanState {
        return uiState.value
    }

    /**
     * Picking the tool that is already selected does nothing. Otherwise the new tool is taken out
     * of parkedTools, so selectedTool alone holds it while it is edited.
     */
    fun selectTool(id: String) {
        if(id==selectedTool?.id()) return
        deselectTool()
        selectedTool?.let{
            parkedTools[it.id()] = it
        }

        // originalTool keeps the reference as selected. deselectTool compares it with
        // selectedTool, and since edits replace the tool with a copy, any edit makes them differ.
        selectedTool = parkedTools[id]
        originalTool = parkedTools[id]

        parkedTools.remove(id)

        updateState(currentState().copy(editState = currentState().editState.copy(isEditing = true)))

        publishState()
    }

    fun deselectTool(){
        // With no tool selected this returns at once and leaves the state unchanged.
        selectedTool?.let { parkedTools[it.id()] = it } ?: return
        // A history entry is recorded only if the tool was replaced since it was selected.
        if(originalTool != selectedTool) history.record(parkedTools)
        selectedTool = null
        originalTool = null

        updateState(currentState().copy(editState = currentState().editState.copy(isEditing = false)))

        publishState()
    }

    fun updateState(state: PlanState) {
        uiState.value = state
    }

    fun applyChange(change: MeasureUnit) {
        UnitPreferences.update(change)
        // Only Line and Area carry a unit; other tools are kept as they are.
        selectedTool = when (val current = selectedTool) {
            is PlanTool.Line -> current.copy(unit = change)
            is PlanTool.Area -> current.copy(unit = change)
            else -> current
        }
        updateState(currentState().copy(unit = change))
        publishState()
    }

    fun publishState(inputEvent: PlanInput.Event? = null, highlight: Boolean = false) {
        // The selected tool is rendered along with the parked ones. A tool whose class has no
        // renderer is left out of elements.
        val tools = (parkedTools.values + selectedTool).filterNotNull()
        pendingResults = tools.mapNotNull { tool ->
            val td = overlay?.renderers?.get(tool::class.java) as? ToolRenderer<PlanTool, ToolElement> ?: return@mapNotNull null
            td.render(tool,
                ToolRenderer.Params(
                    inputEvent,
                    tool.id() == selectedTool?.id(),
                    UnitPreferences.current!!,
                    highlight
            ))
        }

        val state = currentState()

        // The label is null when no tool is selected or its class is not one of these three.
        val selectedToolLabel = selectedTool?.let { currentTool ->
            when (currentTool::class.java) {
                PlanTool.Line::class.java -> R.string.manual_plan_tool_line
                PlanTool.Angle::class.java -> R.string.manual_plan_tool_angle
                PlanTool.Area::class.java -> R.string.manual_plan_tool_area
                else -> null
            }
        }

        updateState(state.copy(
            toolTitle = selectedToolLabel,
            editState = state.editState.copy(
                history = EditState.History(history.undoStack.isNotEmpty(), history.redoStack.isNotEmpty())),
            elements = pendingResults))
    }

    fun setLabel(string: String) {
        selectedTool = selectedTool
            .let { if (it is PlanTool.Angle) it.copy() else it }
            ?.let { it.withLabel(label = string) }
        publishState()
    }

    sealed class EditorEffect {
        data class NavigateToArchive(val scanResult: ScanResult) : EditorEffect()
        data object RequestCapture : EditorEffect()
        data object Exit : EditorEffect()
    }
}

/*
 * Drives a photo-based measurement editor: the photo named in the saved state is loaded, tools are
 * drawn by tapping points, edited by dragging corners or typing values, and the result is saved to
 * an archive or shared as an image. Each tool not being edited sits in parkedTools, while the one
 * being edited is held alone in selectedTool, with originalTool kept for comparison and cancel.
 * After each change, publishState renders every tool through the overlay's renderers and pushes a
 * new PlanState, which updateState writes to both the flow and the Compose state. One-time
 * navigation goes through effectChannel, which handleEvents collects.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alreno.aruler.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ManualPlanEditorViewModel @Inject constructor(
    bitmapLoader: BitmapLoader,
    val savedStateHandle: SavedStateHandle,
    val dependencies: EditorDependencies
) : ViewModel() {

    var previewBitmap: Bitmap? = null
    var session: EditorSession? = null

    /**
     * firstPoint is the drag position whose nearest corner is moved; it is cleared when the finger
     * lifts.
     */
    var firstPoint: ShapePoint.Anchor? = null
    var secondPoint: ShapePoint.Anchor? = null

    /**
     * originalTool is the tool as it was when selected, or null for one just drawn; deselectTool
     * compares against it to decide on an undo step, and cancelMeasurement restores it.
     */
    var selectedTool: PlanTool? = null
    var originalTool: PlanTool? = null

    var toolRegistry: ToolRegistry? = ToolRegistry()
    var overlay: PlanOverlay? = PlanOverlay()

    /**
     * UnitPreferences.current must be set before this view model is built, or the non-null
     * assertion throws.
     */
    val uiState = MutableStateFlow(
        PlanState(UnitPreferences.current!!, null, null, null, EditState(5), emptyList(), PlanTool.DEFAULT_COLOR, emptySet())
    )
    /**
     * With no replay and no buffer, an effect emitted while nothing collects is lost.
     */
    val effectChannel = MutableSharedFlow<EditorEffect>()

    /** The state as Compose reads it, so the screen follows each change. */
    private val snapshot = androidx.compose.runtime.mutableStateOf(uiState.value)

    /**
     * Tools not under edit, keyed by id in insertion order; the selected tool is taken out while
     * edited and put back on deselect, and undo or redo replace the whole map.
     */
    var parkedTools: MutableMap<String, PlanTool> = LinkedHashMap()
    /**
     * Elements from the last publishState; save and export draw these, so they match the state as
     * last published.
     */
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
        return snapshot.value
    }

    /**
     * Returns early when the tool is already selected. Otherwise deselectTool parks the current
     * one, then the requested tool is moved out of parkedTools; an unknown id leaves selectedTool
     * null while the state still says editing.
     */
    fun selectTool(id: String) {
        if(id==selectedTool?.id()) return
        deselectTool()
        selectedTool?.let{
            parkedTools[it.id()] = it
        }

        selectedTool = parkedTools[id]
        originalTool = parkedTools[id]

        parkedTools.remove(id)

        updateState(currentState().copy(editState = currentState().editState.copy(isEditing = true)))

        publishState()
    }

    /**
     * Does nothing when nothing is selected. The tool goes back into parkedTools before
     * history.record, so the recorded map includes it; a tool equal to originalTool adds no undo
     * step.
     */
    fun deselectTool(){
        selectedTool?.let { parkedTools[it.id()] = it } ?: return
        if(originalTool != selectedTool) history.record(parkedTools)
        selectedTool = null
        originalTool = null

        updateState(currentState().copy(editState = currentState().editState.copy(isEditing = false)))

        publishState()
    }

    /**
     * Both targets are written so the flow and Compose agree; currentState reads the Compose copy.
     */
    fun updateState(state: PlanState) {
        uiState.value = state
        snapshot.value = state
    }

    /**
     * Only a selected line or area gets the new unit; an angle or other tool is kept as is, and
     * parked tools are not copied here.
     */
    fun applyChange(change: UnitSystem) {
        UnitPreferences.update(change)
        selectedTool = when (val current = selectedTool) {
            is PlanTool.Line -> current.copy(unit = change)
            is PlanTool.Area -> current.copy(unit = change)
            else -> current
        }
        updateState(currentState().copy(unit = change))
        publishState()
    }

    /**
     * The overlay's scale is updated from all tools first, then each tool is rendered; tools whose
     * class has no renderer are skipped, and only the selected tool is rendered as selected.
     */
    fun publishState(inputEvent: PlanInput.Event? = null, highlight: Boolean = false) {
        val tools = (parkedTools.values + selectedTool).filterNotNull()
        overlay?.updateScale(tools)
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

        // Title resource by tool class; any other class gives no title.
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

    /**
     * With no selected tool nothing changes, but the state is still republished.
     */
    fun setLabel(string: String) {
        selectedTool = selectedTool
            .let { if (it is PlanTool.Angle) it.copy() else it }
            ?.let { it.withLabel(label = string) }
        publishState()
    }

    /** The fitted size of the photo on screen; taps arrive in its pixels. */
    var imageSize: IntSize? = null
    var title: String? = null

    fun onImageSizeChanged(size: IntSize) {
        imageSize = size
    }

    /** A point on screen in photo pixels. */
    private fun toPhoto(offset: Offset): ShapePoint.Anchor {
        // Without a bitmap the offset is used unchanged, and with no known or zero width the scale
        // is 1. Example: a 4000-pixel-wide photo shown 1000 wide gives scale 4, so a tap at (100,
        // 50) becomes (400, 200); y uses the same factor as x.
        val bitmap = previewBitmap ?: return ShapePoint.Anchor(offset.x, offset.y)
        val scale = bitmap.width.toFloat() / (imageSize?.width?.takeIf { it > 0 } ?: bitmap.width)
        return ShapePoint.Anchor(offset.x * scale, offset.y * scale)
    }

    fun updateMeasurementUnit(unit: UnitSystem) = applyChange(unit)

    fun onColorChangeRequest(color: Int) {
        updateState(currentState().copy(color = color))
    }

    /** A tool from the picker: its points are then tapped on the photo. */
    fun addMeasurement(item: ToolItem) {
        // Any edit in progress is closed first; the new session starts with no points and the
        // picked tool's title.
        deselectTool()
        session = EditorSession(item.type, emptyList())
        updateState(currentState().copy(toolTitle = item.nameId, editState = currentState().editState.copy(isEditing = true)))
    }

    /**
     * Taps are ignored outside a drawing session. Points are collected until the type's count is
     * reached: for a type needing three points, the first two taps are stored and the third
     * creates the tool. The new tool has no originalTool, so cancelling drops it and saving
     * records it.
     */
    fun onTapEvent(offset: Offset) {
        val drawing = session ?: return
        val points = drawing.points + toPhoto(offset)
        if (points.size < PlanTool.pointCount(drawing.type)) {
            session = drawing.copy(points = points)
            return
        }
        session = null
        val id = toolRegistry!!.newId()
        selectedTool = PlanTool.create(drawing.type, id, currentState().color, points, currentState().unit)
        originalTool = null
        publishState()
    }

    /** A drag moves the nearest corner of the selected tool. */
    fun onTouchEvent(event: TouchEvent) {
        // The corner chosen is the one nearest the previous drag position, or this point on the
        // first event, so the same corner keeps following the finger; a tool with no points is
        // left alone.
        val tool = selectedTool ?: return
        val point = toPhoto(Offset(event.x, event.y))
        val start = firstPoint ?: point.also { firstPoint = it }
        val index = tool.shape.points.indices.minByOrNull { kotlin.math.hypot(tool.shape.points[it].x - start.x, tool.shape.points[it].y - start.y) } ?: return
        selectedTool = tool.move(index, point)
        firstPoint = if (event.down) point else null
        secondPoint = point
        publishState(event)
    }

    /** The close button: the tool being drawn is dropped, a changed one goes back to how it was. */
    fun cancelMeasurement() {
        // With no originalTool (a freshly drawn tool) selectedTool becomes null, so the tool is
        // dropped and only the editing flag is cleared; otherwise deselectTool parks the original,
        // which equals itself and so records nothing.
        session = null
        selectedTool = originalTool
        if (selectedTool != null) deselectTool() else {
            updateState(currentState().copy(editState = currentState().editState.copy(isEditing = false)))
            publishState()
        }
    }

    /** The check button: the tool is kept (and becomes an undo step). */
    fun saveMeasurement() {
        session = null
        // With nothing selected it falls back to cancel, which still ends the editing mode.
        if (selectedTool != null) deselectTool() else cancelMeasurement()
    }

    /** A tapped label opens its value. */
    fun onLabelClicked(id: String) {
        // Ignored while drawing, so tapping a label does not interrupt point collection.
        if (session != null) return
        selectTool(id)
        val tool = selectedTool ?: return
        // Angles open with their current text; other tools open empty in the current unit, with 2
        // for an area and 1 otherwise.
        val notice = when (tool) {
            is PlanTool.Angle -> PlanState.Notice.Value(id, tool.shape.text)
            else -> PlanState.Notice.ValueWithUnit(id, "", currentState().unit, if (tool is PlanTool.Area) 2 else 1)
        }
        updateState(currentState().copy(notices = currentState().notices + notice))
    }

    /** A value typed for the selected tool: a line or area becomes the reference the others are scaled from. */
    fun updateMeasurementValue(value: String) {
        val state = currentState()
        // Both kinds of value dialog are closed before the value is applied.
        updateState(state.copy(notices = state.notices.filterNot { it is PlanState.Notice.Value || it is PlanState.Notice.ValueWithUnit }.toSet()))
        // The value is in the unit the dialog shows.
        applyChange(state.unit)
        // The typed value becomes the label, then deselect parks the tool and records the change.
        setLabel(value)
        deselectTool()
    }

    fun onUndoRequested() {
        // The edit in progress is reverted first so it is not mixed into the restored map; with
        // nothing to undo the method stops after that.
        cancelMeasurement()
        parkedTools = LinkedHashMap(history.undo() ?: return)
        publishState()
    }

    fun onRedoRequested() {
        // Same order as undo: cancel first, then stop if there is nothing to redo.
        cancelMeasurement()
        parkedTools = LinkedHashMap(history.redo() ?: return)
        publishState()
    }

    fun onClickBack() {
        // handleEvents turns Exit into onCancel with an empty list.
        viewModelScope.launch { effectChannel.emit(EditorEffect.Exit) }
    }

    /** Save asks for the title first; an empty plan is not saved. */
    fun onProjectSaveRequested() {
        // Saving first parks the selected tool so the emptiness check sees it; with no tools a
        // confirmation notice is shown instead of the title prompt.
        saveMeasurement()
        val notice = if (parkedTools.isEmpty()) PlanState.Notice.Confirmation else PlanState.Notice.Text(title ?: dependencies.defaultTitle())
        updateState(currentState().copy(notices = currentState().notices + notice))
    }

    /** The title is set, then the plan is saved to the archive. */
    fun onTitleChanged(text: String) {
        // A blank or whitespace-only title falls back to the default. Without a loaded photo the
        // prompt is closed but nothing is saved.
        title = text.trim().ifEmpty { dependencies.defaultTitle() }
        updateState(currentState().copy(notices = currentState().notices.filterNot { it is PlanState.Notice.Text }.toSet()))
        val bitmap = previewBitmap ?: return
        val elements = pendingResults.filterIsInstance<ToolElement>()
        val projectPath = savedStateHandle.get<String>("project_path")
        viewModelScope.launch {
            // Drawing and saving run on IO; the archive navigation is emitted only after the save
            // returns.
            val result = withContext(Dispatchers.IO) { dependencies.save(drawPlan(bitmap, elements), title!!, projectPath) }
            effectChannel.emit(EditorEffect.NavigateToArchive(result))
        }
    }

    /** The plan drawn on the photo goes to another app, through the share sheet. */
    fun onExportRequested() {
        saveMeasurement()
        // As with save, an empty plan shows a confirmation notice instead.
        if (parkedTools.isEmpty()) {
            updateState(currentState().copy(notices = currentState().notices + PlanState.Notice.Confirmation))
            return
        }
        val bitmap = previewBitmap ?: return
        val elements = pendingResults.filterIsInstance<ToolElement>()
        viewModelScope.launch {
            val uri = withContext(Dispatchers.IO) { dependencies.export(drawPlan(bitmap, elements)) }
            // The read grant lets the receiving app open the uri, and the new-task flag lets
            // startActivity run from a context that is not an Activity.
            dependencies.context.startActivity(
                Intent.createChooser(Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** The photo with the measurements drawn on it. */
    private fun drawPlan(bitmap: Bitmap, elements: List<ToolElement>): Bitmap {
        // Stroke width and text size grow with the photo width: 2000 pixels gives a 12-pixel
        // stroke and 88-pixel text. A closed shape repeats its first point so its last edge is
        // drawn, giving three lines for three points.
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = out.width / 200f + 2; textSize = out.width / 25f + 8 }
        elements.forEach { element ->
            paint.color = element.color
            val points = if (element.closed) element.points + element.points.first() else element.points
            points.zipWithNext { a, b -> canvas.drawLine(a.x, a.y, b.x, b.y, paint) }
            canvas.drawText(element.label, element.labelAt.x, element.labelAt.y, paint)
        }
        return out
    }

    /**
     * Collecting a shared flow never completes, so this suspends for as long as the caller's
     * coroutine runs; each effect maps to one callback.
     */
    suspend fun handleEvents(zoomState: ZoomState, onMeasurementSaved: () -> Unit, onCancel: (ArrayList<Class<*>>) -> Unit) {
        effectChannel.collect { effect ->
            when (effect) {
                is EditorEffect.NavigateToArchive -> onMeasurementSaved()
                EditorEffect.Exit -> onCancel(ArrayList())
                EditorEffect.RequestCapture -> zoomState.reset()
            }
        }
    }

    sealed class EditorEffect {
        data class NavigateToArchive(val scanResult: ScanResult) : EditorEffect()
        data object RequestCapture : EditorEffect()
        data object Exit : EditorEffect()
    }
}

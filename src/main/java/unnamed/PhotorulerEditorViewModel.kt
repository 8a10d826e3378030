/*
 * Runs the photo ruler editor. The view model loads the reference and the photo from route
 * arguments, then turns screen touches into photo pixels using the scale set at layout. The user
 * places and drags the reference outline's four corners, and confirming the outline derives metres
 * per pixel from it. Measurement drafts collect tapped points up to the tool's count and become
 * Line, Angle or Area shapes, whose text is recomputed when the unit or the scale changes. Edits
 * go through whole-list undo and redo stacks, and saving renders the shapes onto a copy of the
 * photo and writes a numbered document folder on the IO dispatcher.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.SizeF
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alreno.aruler.R
import com.alreno.aruler.data.local.photoruler.ReferenceObjectRepository
import com.alreno.aruler.data.model.ReferenceObject2D
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.hypot

/** A corner of an outline, in image pixels. */
sealed class Corner {
    data class Point(val x: Float, val y: Float) : Corner() {
        /**
         * Casts other to Point, then takes the straight-line distance; e.g. (0,0) to (3,4) gives
         * 5.
         */
        fun distanceTo(other: Corner): Float = (other as Point).let { hypot(it.x - x, it.y - y) }
        fun coordinates() = this
    }
}

class Polygon(val points: List<Corner>)

/** The reference's outline: four corners, the first edge the short side. */
class Quad(val polygon: Polygon) {
    /**
     * Recomputed on each read, casting every corner to Point.
     */
    val corners get() = polygon.points.map { it as Corner.Point }
}

/** Outlines found on the photo; DetectQuadTask fills it where a model runs. */
class CaptureRequests {
    class Request(val points: List<Corner.Point>)
    private val requests = ArrayList<Request>()
    /**
     * Returns the private list itself, not a copy, so callers see later additions through it.
     */
    fun loadAll(): List<Request> = requests
}

object LegacyKeyParser {
    /** Even-odd test of (x, y) against the polygon. */
    fun containsPoint(polygon: List<Corner.Point>, x: Float, y: Float): Boolean {
        // Casts a horizontal ray from (x, y) and flips inside at each edge it crosses to the
        // right. For the square (0,0),(2,0),(2,2),(0,2) and the point (1,1), only the edge at x=2
        // is crossed, so the result is true. An empty polygon returns false.
        var inside = false
        // j trails i, starting at the last corner, so the closing edge is tested first.
        var j = polygon.lastIndex
        for (i in polygon.indices) {
            val a = polygon[i]
            val b = polygon[j]
            // The division is reached only when the edge straddles y, so b.y - a.y is never 0
            // there.
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) inside = !inside
            j = i
        }
        return inside
    }
}

/** Shows the reference outline for adjusting, with the adjustment hint. */
class ReferenceMaskUpdateCoroutine(
    private val viewModel: PhotorulerEditorViewModel,
    private val config: PhotorulerEditorViewModel.EditorConfig,
    private val quad: Quad,
    private val confirmed: Boolean,
) {
    /**
     * Replaces the outline with the quad's corners and sets referenceReady to confirmed; with
     * confirmed false, touches keep editing the corners.
     */
    operator fun invoke() {
        viewModel.uiState = viewModel.uiState.copy(
            toolStates = quad.corners,
            hint = ReferenceUiState.Hint.Adjustment(viewModel.referenceName),
            editorState = viewModel.uiState.editorState.copy(referenceReady = confirmed),
        )
    }
}

object ReferenceUiState {
    sealed class Hint {
        data class Selection(val name: String) : Hint()
        data class Adjustment(val name: String) : Hint()
    }
}

data class PhotorulerEditorUiState(
    val fraction: String?,
    val editorState: EditorState,
    val image: Bitmap?,
    val zoomBitmap: Bitmap?,
    val hint: ReferenceUiState.Hint?,
    val toolStates: List<Corner.Point>,
    val selectedTool: Class<out ShapeAnnotation>?,
    val unitSystem: UnitSystem,
    val modalPopup: ModalPopup?,
    val measurements: List<ShapeAnnotation>,
    val draft: List<ShapePoint.Anchor>,
    val color: Int,
) {
    /**
     * changed drives the discard prompt on Back, and canUndo and canRedo mirror the stacks after
     * each show.
     */
    data class EditorState(val referenceReady: Boolean, val addingMeasurement: Boolean, val canUndo: Boolean, val canRedo: Boolean, val changed: Boolean)

    sealed class ModalPopup {
        data object DiscardChanges : ModalPopup()
        data class Message(val message: String) : ModalPopup()
    }
}

/**
 * The photo ruler's editor: the reference's outline set by hand on the photo, then Line, Angle and
 * Area measurements scaled from it, with colour, unit, undo/redo and saving to the archive.
 * The route gives the reference's id and name and the photo's path ("suffix").
 */
@HiltViewModel
class PhotorulerEditorViewModel @Inject constructor(
    val configSource: SavedStateHandle,
    val repository: ReferenceObjectRepository,
    @ApplicationContext val context: Context,
) : ViewModel() {
    data class EditorConfig(val scale: Float, val pixelSize: SizeF)

    sealed class Event {
        data object Back : Event()
        data class Color(val color: Int) : Event()
    }

    /**
     * Null until onImageLaidOut runs with a loaded image; taps and touches are ignored until then.
     */
    var editorConfig: EditorConfig? = null
    var hintState: Quad? = null
    val captureRequests = CaptureRequests()
    val referenceName: String = configSource.get<String>("name") ?: ""
    private val imagePath: String? = configSource.get<String>("suffix")
    private var referenceObject: ReferenceObject2D? = null
    /** Metres per image pixel, from the confirmed outline. */
    var metersPerPixel = 0f
        private set
    /**
     * Each entry is a whole measurement list, not a single change.
     */
    private val undoStack = ArrayList<List<ShapeAnnotation>>()
    private val redoStack = ArrayList<List<ShapeAnnotation>>()
    /**
     * Index into the list being dragged (outline corners or draft points), or null when nothing is
     * held.
     */
    private var dragged: Int? = null
    val events = MutableSharedFlow<Event>()

    var uiState by mutableStateOf(
        PhotorulerEditorUiState(referenceName, PhotorulerEditorUiState.EditorState(false, false, false, false, false), null, null,
            ReferenceUiState.Hint.Selection(referenceName), emptyList(), null, selectedUnit(), null, emptyList(), emptyList(), ShapeAnnotation.DEFAULT_COLOR)
    )

    init {
        // If the id is missing, the reference is not found or the file can't be decoded, image
        // stays null and the message popup opens; dismissing that popup then emits Back.
        viewModelScope.launch {
            referenceObject = configSource.get<String>("id")?.let { repository.findById(it) }
            // Decoding runs on the IO dispatcher, and a path that isn't a regular file skips it.
            val image = imagePath?.takeIf { File(it).isFile }?.let { withContext(Dispatchers.IO) { BitmapFactory.decodeFile(it) } }
            uiState = if (image == null || referenceObject == null) {
                uiState.copy(modalPopup = PhotorulerEditorUiState.ModalPopup.Message(context.getString(R.string.photoruler_no_photo)))
            } else uiState.copy(image = image)
        }
    }

    suspend fun collectEvents(graphicsLayer: GraphicsLayer, onBack: () -> Unit, onColor: (Int) -> Unit) {
        events.collect { event ->
            when (event) {
                is Event.Back -> onBack()
                is Event.Color -> onColor(event.color)
            }
        }
    }

    fun onImageLaidOut(size: IntSize, pixelSize: SizeF) {
        val image = uiState.image ?: return
        // scale converts photo pixels to screen pixels. A 1080-pixel-wide view over a 4320-pixel
        // photo gives 0.25, so a tap at screen x 400 maps to photo x 1600.
        editorConfig = EditorConfig(size.width.toFloat() / image.width, pixelSize)
    }

    /**
     * Packs a's raw float bits into the high 32 bits and b's into the low 32, masking b so its
     * sign extension can't spill into a's half.
     */
    private fun pack(a: Float, b: Float) = (a.toRawBits().toLong() shl 32) or (b.toRawBits().toLong() and 0xFFFFFFFFL)

    /** A tap places the reference's outline, or the next point of the new measurement. */
    fun onTapEvent(offset: Offset) {
        val config = editorConfig ?: return
        val image = uiState.image ?: return
        when {
            // Taken only when no outline exists yet. The tap stays in screen pixels, packed with
            // the photo's width in the high half and its height in the low half.
            !uiState.editorState.referenceReady && uiState.toolStates.isEmpty() -> viewModelScope.launch {
                InitReferenceMaskCoroutine(this@PhotorulerEditorViewModel, pack(offset.x, offset.y),
                    (image.width.toLong() shl 32) or image.height.toLong())()
            }
            // pointCount is 0 without a tool, so taps add nothing then, and taps after the draft
            // is full are dropped.
            uiState.editorState.addingMeasurement && uiState.draft.size < pointCount(uiState.selectedTool) ->
                updateDraft(uiState.draft + ShapePoint.Anchor(offset.x / config.scale, offset.y / config.scale))
        }
    }

    /** Down on an outline corner or a measurement point, then moves drag it; up lets go. */
    fun onTouchEvent(action: Int, offset: Offset) {
        val config = editorConfig ?: return
        val x = offset.x / config.scale
        val y = offset.y / config.scale
        // Once the reference is confirmed, drags move the draft's points instead of the outline's
        // corners.
        val points = if (uiState.editorState.referenceReady) uiState.draft.map { Corner.Point(it.x, it.y) } else uiState.toolStates
        // TOUCH_UP and any other action fall to the else branch and release the held point.
        when (action) {
            // Picks the nearest point in photo pixels and keeps it only within 48 screen pixels.
            // At scale 0.25, a point 100 photo pixels away is 25 screen pixels off and is grabbed.
            TOUCH_DOWN -> dragged = points.indices.minByOrNull { hypot(points[it].x - x, points[it].y - y) }
                ?.takeIf { hypot(points[it].x - x, points[it].y - y) * config.scale < 48f }
            TOUCH_MOVE -> dragged?.let { index ->
                if (uiState.editorState.referenceReady) updateDraft(uiState.draft.toMutableList().apply { this[index] = ShapePoint.Anchor(x, y) })
                else uiState = uiState.copy(toolStates = uiState.toolStates.toMutableList().apply { this[index] = Corner.Point(x, y) })
            }
            else -> dragged = null
        }
    }

    fun onReferenceConfirmed() {
        val reference = referenceObject ?: return
        val c = uiState.toolStates
        // Corners 0-1 and 2-3 form one pair of opposite sides and 1-2 and 3-0 the other; each pair
        // is averaged.
        val short = (c[0].distanceTo(c[1]) + c[2].distanceTo(c[3])) / 2
        val long = (c[1].distanceTo(c[2]) + c[3].distanceTo(c[0])) / 2
        // The smaller average is matched to sideShort and the larger to sideLong, so which side
        // the corners start on doesn't matter. Averages of 200 and 300 px with sides 0.05 and 0.08
        // give (0.00025 + 0.000267) / 2 ≈ 0.000258 per pixel.
        metersPerPixel = (reference.sideShort / minOf(short, long) + reference.sideLong / maxOf(short, long)) / 2
        // Existing measurements are relabelled because their text depends on metersPerPixel.
        uiState = uiState.copy(hint = null, editorState = uiState.editorState.copy(referenceReady = true),
            measurements = uiState.measurements.map { withText(it) })
    }

    fun onReferenceEditRequested() {
        // metersPerPixel keeps its old value until the outline is confirmed again.
        uiState = uiState.copy(hint = ReferenceUiState.Hint.Adjustment(referenceName), editorState = uiState.editorState.copy(referenceReady = false))
    }

    fun addMeasurement(tool: Class<out ShapeAnnotation>) {
        uiState = uiState.copy(selectedTool = tool, draft = emptyList(), editorState = uiState.editorState.copy(addingMeasurement = true))
    }

    fun onNewMeasurementCancelRequest() {
        uiState = uiState.copy(selectedTool = null, draft = emptyList(), editorState = uiState.editorState.copy(addingMeasurement = false))
    }

    fun onNewMeasurementSaveRequest() {
        val shape = draftShape() ?: return
        // record runs before the cancel step, which clears the draft and the tool.
        record(uiState.measurements + shape)
        onNewMeasurementCancelRequest()
    }

    fun onColorChangeRequest(color: Int) {
        uiState = uiState.copy(color = color)
        // The new colour applies to shapes made later; existing measurements keep theirs.
        // Collectors of events also receive it.
        viewModelScope.launch { events.emit(Event.Color(color)) }
    }

    fun onNewUnitSelected(unit: UnitSystem) {
        uiState = uiState.copy(unitSystem = unit)
        // A separate copy is needed because withText reads uiState.unitSystem, so the unit must
        // already be stored.
        uiState = uiState.copy(measurements = uiState.measurements.map { withText(it) })
    }

    fun onUndoRequested() {
        val previous = undoStack.removeLastOrNull() ?: return
        // The current list goes to the redo stack before the earlier one is shown, so redo can
        // return to it.
        redoStack.add(uiState.measurements)
        show(previous)
    }

    fun onRedoRequested() {
        val next = redoStack.removeLastOrNull() ?: return
        undoStack.add(uiState.measurements)
        show(next)
    }

    private fun record(measurements: List<ShapeAnnotation>) {
        // A new edit pushes the current list and clears redo, dropping any undone branch.
        undoStack.add(uiState.measurements)
        redoStack.clear()
        show(measurements)
    }

    private fun show(measurements: List<ShapeAnnotation>) {
        // changed is set on every call, including undo and redo.
        uiState = uiState.copy(measurements = measurements, editorState = uiState.editorState.copy(
            canUndo = undoStack.isNotEmpty(), canRedo = redoStack.isNotEmpty(), changed = true))
    }

    fun onClickBack() {
        if (uiState.editorState.changed) uiState = uiState.copy(modalPopup = PhotorulerEditorUiState.ModalPopup.DiscardChanges)
        else viewModelScope.launch { events.emit(Event.Back) }
    }

    fun onModalPopupDismissRequested() {
        // Read before the popup is cleared. A message with no image means loading failed, so
        // dismissing it leaves the editor.
        val wasMessage = uiState.modalPopup is PhotorulerEditorUiState.ModalPopup.Message && uiState.image == null
        uiState = uiState.copy(modalPopup = null)
        if (wasMessage) viewModelScope.launch { events.emit(Event.Back) }
    }

    fun onChangesDiscardConfirmed() {
        uiState = uiState.copy(modalPopup = null)
        viewModelScope.launch { events.emit(Event.Back) }
    }

    /** Saves the photo with its measurements as a new "Doc n" document of the archive's folder. */
    fun onSaveRequested() {
        val image = uiState.image ?: return
        // The route's project_path wins, then AppStorage.recentDir, then a Recent folder under the
        // app's files directory.
        val folder = configSource.get<String>("project_path") ?: AppStorage.recentDir ?: File(context.filesDir, "Recent").path
        viewModelScope.launch {
            // Writing runs on the IO dispatcher. Success clears changed, and either outcome opens
            // a message.
            val saved = withContext(Dispatchers.IO) { save(image, folder) }
            uiState = uiState.copy(
                editorState = uiState.editorState.copy(changed = !saved),
                modalPopup = PhotorulerEditorUiState.ModalPopup.Message(context.getString(if (saved) R.string.photoruler_saved else R.string.common_something_went_wrong)),
            )
        }
    }

    /**
     * Any exception becomes false, and files written before it stay on disk.
     */
    private fun save(image: Bitmap, folder: String): Boolean = runCatching {
        File(folder).mkdirs()
        // Takes the first unused number: with Doc 1 and Doc 2 present, it creates Doc 3.
        val dir = generateSequence(1) { it + 1 }.map { File(folder, "Doc $it") }.first { !it.exists() }.apply { mkdirs() }
        val path = dir.absolutePath + "/"
        val rendered = render(image)
        FileUtils.saveBitmapAsJpeg(path + "img.jpg", rendered)
        // The thumbnail is 256 pixels wide with the aspect kept, so a 4000 x 3000 render gives 256
        // x 192.
        FileUtils.saveBitmapAsJpeg(path + "th.jpg", Bitmap.createScaledBitmap(rendered, 256, 256 * rendered.height / rendered.width, true))
        File(path + "datatype.txt").writeText("ImageSavedData")
        File(path + "name.txt").writeText(context.getString(R.string.photoruler_document_name, referenceName))
        // Each measurement is stored as its class's simple name, its text and its points.
        File(path + "saveddata.txt").writeText(JsonConverter.instance.toJson(uiState.measurements.map { mapOf("type" to it.javaClass.simpleName, "text" to it.text, "points" to it.points) }))
        File(path + "creation_date.txt").writeText(DateFormats.creationDateFormat.format(Date()))
        true
    }.getOrDefault(false)

    /** The photo with the measurements drawn on it. */
    private fun render(image: Bitmap): Bitmap {
        // A mutable ARGB_8888 copy, so the shapes are drawn on the copy and the photo in uiState
        // stays as it was.
        val result = image.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f; style = Paint.Style.STROKE; textSize = 24f }
        uiState.measurements.forEach { shape ->
            paint.color = shape.color
            val path = Path().apply {
                // Points are in photo pixels, matching the copy, so no scaling is applied.
                shape.points.forEachIndexed { i, p -> if (i == 0) moveTo(p.x, p.y) else lineTo(p.x, p.y) }
                if (shape is ShapeAnnotation.Area) close()
            }
            canvas.drawPath(path, paint)
            // The label sits at index size / 2, which is 1 for two or three points and 2 for four.
            val anchor = shape.points[shape.points.size / 2]
            // Text is drawn with FILL, then the style is reset to STROKE for the next shape's
            // path.
            canvas.drawText(shape.text, anchor.x, anchor.y - 8f, paint.apply { style = Paint.Style.FILL })
            paint.style = Paint.Style.STROKE
        }
        return result
    }

    private fun updateDraft(draft: List<ShapePoint.Anchor>) {
        uiState = uiState.copy(draft = draft)
    }

    /** The measurement being added, once all its points are placed. */
    fun draftShape(): ShapeAnnotation? {
        val p = uiState.draft
        // Without a tool, pointCount is 0 and this check passes, but the when below then returns
        // null.
        if (p.size < pointCount(uiState.selectedTool)) return null
        // A fresh id is made on each call.
        val id = UUID.randomUUID().toString()
        val shape = when (uiState.selectedTool) {
            // Text starts blank and the Angle's value starts at 0; withText fills both.
            ShapeAnnotation.Line::class.java -> ShapeAnnotation.Line(id, uiState.color, "", p[0], p[1], uiState.unitSystem)
            ShapeAnnotation.Angle::class.java -> ShapeAnnotation.Angle(id, uiState.color, "", 0f, p[0], p[1], p[2], false)
            ShapeAnnotation.Area::class.java -> ShapeAnnotation.Area(id, uiState.color, "", p[0], p[1], p[2], p[3], uiState.unitSystem)
            else -> return null
        }
        return withText(shape)
    }

    /** The shape's value as text in the current unit. */
    private fun withText(shape: ShapeAnnotation): ShapeAnnotation {
        val unit = uiState.unitSystem
        // A Line's text is its pixel length × metersPerPixel ÷ unit.toMetersFraction, so 400 px at
        // 0.00025 is 0.1 m, shown as 0.10 with a fraction of 1. An Area divides by the fraction
        // squared. Before confirmation, metersPerPixel is 0, so both read 0.00, while angles don't
        // depend on scale. format uses the default locale for the decimal separator.
        return when (shape) {
            is ShapeAnnotation.Line -> shape.copy(text = "%.2f %s".format(length(shape.start, shape.end) * metersPerPixel / unit.toMetersFraction, unit.shortName), unit = unit)
            is ShapeAnnotation.Angle -> angle(shape.start, shape.vertex, shape.end).let { shape.copy(text = "%.1f°".format(it), value = it) }
            is ShapeAnnotation.Area -> shape.copy(text = "%.2f %s²".format(area(shape.points) * metersPerPixel * metersPerPixel / (unit.toMetersFraction * unit.toMetersFraction), unit.shortName), unit = unit)
        }
    }

    companion object {
        /**
         * onTouchEvent treats any action other than DOWN and MOVE as a release.
         */
        const val TOUCH_DOWN = 0
        const val TOUCH_MOVE = 1
        const val TOUCH_UP = 2

        /**
         * Any other tool, including null, needs 0 points.
         */
        fun pointCount(tool: Class<out ShapeAnnotation>?) = when (tool) {
            ShapeAnnotation.Line::class.java -> 2
            ShapeAnnotation.Angle::class.java -> 3
            ShapeAnnotation.Area::class.java -> 4
            else -> 0
        }

        fun length(a: ShapePoint.Anchor, b: ShapePoint.Anchor) = hypot(b.x - a.x, b.y - a.y)

        /** The angle at vertex, in degrees. */
        fun angle(start: ShapePoint.Anchor, vertex: ShapePoint.Anchor, end: ShapePoint.Anchor): Float {
            // Dot product over the product of the arm lengths: start (1,0), vertex (0,0) and end
            // (0,1) give 0, which is 90°. If either arm has length 0, the division yields NaN.
            val cos = ((start.x - vertex.x) * (end.x - vertex.x) + (start.y - vertex.y) * (end.y - vertex.y)) / (length(vertex, start) * length(vertex, end))
            // Clamping keeps rounding just past ±1 from sending acos to NaN.
            return Math.toDegrees(acos(cos.coerceIn(-1f, 1f).toDouble())).toFloat()
        }

        /** Shoelace area of the polygon, in square pixels. */
        fun area(points: List<ShapePoint.Anchor>): Float =
            abs(points.indices.sumOf { i -> val a = points[i]; val b = points[(i + 1) % points.size]; (a.x * b.y - b.x * a.y).toDouble() }).toFloat() / 2
    }
}

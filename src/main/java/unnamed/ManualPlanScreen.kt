/*
 * Compose parts of the manual plan editor: a toolbar, a tool picker item, a colour and unit card,
 * value dialogs drawn over the screen, and a zoomable photo that reports taps and drags. ZoomState
 * holds the photo's scale, and TouchableImage applies it as a graphics layer. MeasurementsOverlay
 * maps each tool element from bitmap pixels onto the shown image, using the ratio of the measured
 * image width to the bitmap width. All the dialogs share one scrim-and-card layout, and each text
 * field keeps its own text until OK hands it back.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R
import kotlin.math.roundToInt

/** The manual plan editor's parts that MeasurementUi lays out. */

class ZoomState {
    /**
     * Compose snapshot state, so composables and layers that read scale are redrawn when it
     * changes; 1 means unzoomed.
     */
    var scale by mutableFloatStateOf(1f)

    fun reset() {
        scale = 1f
    }
}

/**
 * remember keeps one ZoomState across recompositions of the caller; a new one is made if the
 * caller leaves and re-enters the composition.
 */
@Composable
fun rememberZoomState() = remember { ZoomState() }

/**
 * Reads the display metrics, so the size is the whole screen's, not any view's.
 */
object ComposeOwner {
    /** The screen's size in pixels. */
    fun sizeOf(context: Context): IntSize = context.resources.displayMetrics.let { IntSize(it.widthPixels, it.heightPixels) }
}

/**
 * A 40 dp icon with 8 dp padding. The same enabled flag dims it to 30% opacity and turns off its
 * click, so a dim icon never reacts.
 */
@Composable
private fun ToolbarIcon(icon: Int, description: Int, enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Image(
        painterResource(icon), stringResource(description),
        modifier.size(40.dp).padding(8.dp).graphicsLayer(alpha = if (enabled) 1f else 0.3f).clickable(enabled = enabled, onClick = onClick)
    )
}

/**
 * The editor's 56 dp toolbar. While a tool is drawn or changed it shows close, the tool's name and
 * check; otherwise back, and once there are changes undo, redo, share and save.
 */
@Composable
fun EditToolbar(
    functionState: Int?, functionKey: EditState,
    onSwitchToEdit: () -> Unit, onSwitchToMeasure: () -> Unit, onBackClicked: () -> Unit,
    onSaveClicked: () -> Unit, onExportClicked: () -> Unit, onUndoClicked: () -> Unit, onRedoClicked: () -> Unit,
) {
    Box(Modifier.fillMaxWidth().height(56.dp)) {
        // isEditing chooses between the tool layout (close, name, check) and the plan layout (back
        // and the change actions).
        if (functionKey.isEditing) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp).align(Alignment.Center),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                ToolbarIcon(R.drawable.ic_button_close_light, R.string.action_close, true, onSwitchToEdit)
                // functionState is a string resource id. With null the middle stays empty, and
                // SpaceBetween still keeps close and check at the two ends.
                if (functionState != null) Text(stringResource(functionState))
                ToolbarIcon(R.drawable.ic_check_outlined, R.string.action_done, true, onSwitchToMeasure)
            }
        } else {
            Box(Modifier.matchParentSize().padding(horizontal = 16.dp)) {
                ToolbarIcon(R.drawable.ic_chevron_left, R.string.action_back, true, onBackClicked, Modifier.align(Alignment.CenterStart))
                // Without changes only back is shown; undo, redo, share and save all need
                // hasChanges.
                if (functionKey.hasChanges) {
                    Row(Modifier.align(Alignment.Center)) {
                        // Undo and redo stay in place but are dimmed and inert while the history
                        // has nothing to step to.
                        ToolbarIcon(R.drawable.ic_action_counterclockwise, R.string.action_undo, functionKey.history.canUndo, onUndoClicked)
                        Spacer(Modifier.width(24.dp))
                        ToolbarIcon(R.drawable.ic_action_clockwise, R.string.action_redo, functionKey.history.canRedo, onRedoClicked)
                    }
                    Row(Modifier.align(Alignment.CenterEnd)) {
                        Text(stringResource(R.string.action_share), Modifier.padding(end = 16.dp).clickable(onClick = onExportClicked))
                        Text(stringResource(R.string.action_save), Modifier.clickable(onClick = onSaveClicked))
                    }
                }
            }
        }
    }
}

@Composable
fun ToolPickerItem(iconRes: Int, textRes: Int, onClick: () -> Unit) {
    Column(Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(iconRes), null, Modifier.size(40.dp))
        Text(stringResource(textRes))
    }
}

/**
 * Calling it passes the one bound tool to onToolSelected, so each tool row can hold its own click
 * handler.
 */
class ToolClickHandler(private val onToolSelected: (ToolItem) -> Unit, private val tool: ToolItem) : () -> Unit {
    override fun invoke() = onToolSelected(tool)
}

/** The colour of new tools and the unit of the labels, shown while a tool is drawn. */
@Composable
fun ExpandableCard(color: Int, onColorChange: (Int) -> Unit, onUnitsChanged: (UnitSystem) -> Unit, currentUnits: UnitSystem, modifier: Modifier) {
    Column(modifier.padding(horizontal = 20.dp)) {
        Row {
            // The ARGB longs become Ints that keep the low 32 bits. For example, 0xFFEB3232
            // becomes a negative Int with the same bits, which is the form colour Ints and the
            // comparison with color use. The chosen colour is drawn at 32 dp, the others at 24 dp.
            listOf(0xFFEB3232L, 0xFFFF7700L, 0xFFFFC700L, 0xFF32D74BL, 0xFF6057FFL).map { it.toInt() }.forEach { option ->
                Box(
                    Modifier.padding(6.dp).size(if (option == color) 32.dp else 24.dp).clip(CircleShape).background(Color(option))
                        .clickable { onColorChange(option) }
                )
            }
        }
        UnitRow(currentUnits, onUnitsChanged)
    }
}

@Composable
private fun UnitRow(current: UnitSystem, onUnitsChanged: (UnitSystem) -> Unit) {
    Row {
        // Every UnitSystem entry is offered; the current one is marked with a light grey
        // background.
        UnitSystem.entries.forEach { unit ->
            Text(
                unit.shortName,
                Modifier.padding(8.dp).background(if (unit == current) Color.LightGray else Color.Transparent).clickable { onUnitsChanged(unit) }
            )
        }
    }
}

/** A dialog drawn over the editor: a scrim, and a card in the middle. */
@Composable
private fun EditorDialog(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The scrim covers the screen at 0x99 alpha, and a tap on it calls onDismiss.
    Box(Modifier.fillMaxSize().background(Color(0x99000000)).clickable(onClick = onDismiss)) {
        // The empty clickable consumes taps on the card, so they do not reach the scrim and
        // dismiss the dialog. The 24 dp margin lies outside it, so taps there still dismiss.
        Column(
            Modifier.align(Alignment.Center).padding(24.dp).background(Color.White, RoundedCornerShape(12.dp)).clickable {}.padding(20.dp)
        ) { content() }
    }
}

@Composable
private fun ColumnScope.ValueField(title: Int, initial: String, onDone: (String) -> Unit, below: @Composable () -> Unit = {}) {
    // remember without a key keeps the typed text across recompositions. A changed initial value
    // from the caller is not picked up while the field stays composed.
    var text by remember { mutableStateOf(initial) }
    Text(stringResource(title))
    // The title string doubles as the field's content description.
    val hint = stringResource(title)
    BasicTextField(text, { text = it }, Modifier.padding(vertical = 12.dp).fillMaxWidth().background(Color(0xFFEEEEEE)).padding(8.dp)
        .semantics { contentDescription = hint })
    below()
    // OK hands the raw text to onDone; nothing here parses it or closes the dialog.
    Text(stringResource(R.string.action_ok), Modifier.align(Alignment.End).padding(8.dp).clickable { onDone(text) })
}

/** The value dialogs of a line or area (with its unit) and of an angle. */
object ResultConsumer {
    @Composable
    fun render(measurement: PlanState.Notice.ValueWithUnit, onDismiss: () -> Unit, onValueChanged: (String) -> Unit, onUnitsChanged: (UnitSystem) -> Unit) {
        EditorDialog(onDismiss) {
            // A power of 2 marks an area, and any other power a length. The unit row sits under
            // the field, between it and OK.
            ValueField(if (measurement.power == 2) R.string.manual_plan_area_value else R.string.manual_plan_length_value, measurement.value, onValueChanged) {
                UnitRow(measurement.unit, onUnitsChanged)
            }
        }
    }

    @Composable
    fun drawShape(annotation: PlanState.Notice.Value, onDismiss: () -> Unit, onValueChanged: (String) -> Unit) {
        // Angles get the same dialog with no unit row.
        EditorDialog(onDismiss) { ValueField(R.string.manual_plan_angle_value, annotation.value, onValueChanged) }
    }
}

/** The plan's title, asked on save. */
object Checks {
    @Composable
    fun label(tool: String, onSelect: (String) -> Unit, onDone: () -> Unit) {
        // A tap on the scrim calls onDone, while OK calls onSelect with the typed title.
        EditorDialog(onDone) { ValueField(R.string.manual_plan_title_hint, tool, onSelect) }
    }
}

/** A message with an OK button. */
object NoticeDialog {
    @Composable
    fun placeholder(onRemoveClicked: () -> Unit, onRemove: () -> Unit) {
        // A tap on the scrim calls onRemove, while OK calls onRemoveClicked.
        EditorDialog(onRemove) {
            Text(stringResource(R.string.manual_plan_nothing_to_save))
            Text(stringResource(R.string.action_ok), Modifier.padding(8.dp).clickable(onClick = onRemoveClicked))
        }
    }
}

@Composable
fun PreviewImage(bitmap: Bitmap, modifier: Modifier) {
    Image(bitmap.asImageBitmap(), null, modifier.size(96.dp))
}

/** The photo: taps and drags arrive in its on-screen pixels. */
@Composable
fun TouchableImage(
    bitmap: Bitmap, modifier: Modifier, onTapEvent: (Offset) -> Unit, onTouchEvent: (TouchEvent) -> Unit, zoomState: ZoomState,
    content: @Composable BoxScope.() -> Unit,
) {
    // One scale is applied to both axes about the box's centre, the default transform origin, and
    // the image and content inside are scaled alike.
    Box(
        modifier.graphicsLayer(scaleX = zoomState.scale, scaleY = zoomState.scale)
            .pointerInput(Unit) { detectTapGestures(onTap = onTapEvent) }
            .pointerInput(Unit) {
                // last holds the latest drag position, so onDragEnd, which gets no position,
                // reports where the drag stopped with pressed false.
                var last = Offset.Zero
                detectDragGestures(
                    onDragEnd = { onTouchEvent(TouchEvent(last.x, last.y, false)) },
                    onDrag = { change, _ -> last = change.position; onTouchEvent(TouchEvent(last.x, last.y, true)) },
                )
            }
    ) {
        Image(bitmap.asImageBitmap(), stringResource(R.string.manual_plan_photo), Modifier.fillMaxSize())
        // content is drawn over the image inside the same scaled layer.
        content()
    }
}

/** The tools drawn over the photo, each with its label; a tapped label opens its value. */
@Composable
fun BoxScope.MeasurementsOverlay(dt: ManualPlanEditorViewModel) {
    val state = dt.currentState()
    val bitmap = state.previewBitmap ?: return
    // Nothing is drawn until both the preview bitmap and the measured image size exist.
    val size = dt.imageSize ?: return
    // Element points are in bitmap pixels. A 4000 px wide bitmap shown 1000 px wide gives 0.25, so
    // a point at x 2000 is drawn at 500. The width's factor is used for y too.
    val scale = size.width.toFloat() / bitmap.width
    val elements = state.elements.filterIsInstance<ToolElement>()
    Canvas(Modifier.matchParentSize()) {
        elements.forEach { element ->
            val points = element.points.map { it * scale }
            val path = Path().apply {
                // points[0] is read, so every element here must have at least one point.
                moveTo(points[0].x, points[0].y)
                points.drop(1).forEach { lineTo(it.x, it.y) }
                // A closed element's path runs back from the last point to the first.
                if (element.closed) close()
            }
            // A selected element gets a 6 px stroke and 10 px dots, where others get 3 and 5.
            drawPath(path, Color(element.color), style = Stroke(width = if (element.selected) 6f else 3f))
            points.forEach { drawCircle(Color(element.color), if (element.selected) 10f else 5f, it) }
        }
    }
    // Labels are Text composables rather than canvas drawings, so each can take clicks. The offset
    // puts its top-left corner at the scaled label point.
    elements.forEach { element ->
        val at = element.labelAt * scale
        Text(
            element.label,
            Modifier.offset { IntOffset(at.x.roundToInt(), at.y.roundToInt()) }.background(Color.White).clickable { dt.onLabelClicked(element.id) }
        )
    }
}

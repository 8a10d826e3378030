/*
 * Compose pieces of the photo ruler editor and the screen-size helper it uses. Shape points are
 * kept in image coordinates and multiplied by the editor config's scale whenever they are drawn or
 * labelled. The photo surface splits pointer input into down, move and up codes for the view
 * model's onTouch, plus a separate tap callback. Content and overlay are drawn on top of the photo
 * and recorded into a graphics layer. The toolbar, colour and unit card, tool row and dialogs only
 * forward user choices through their callbacks and keep no state of their own.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.view.WindowManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import com.alreno.aruler.R
import kotlin.math.roundToInt

// Source forms of the photo ruler editor's parts that MeasureScreen calls.

/** The display's full size in pixels. */
fun getScreenSize(context: Context): Size {
    // getRealMetrics includes the system bars, so the size is the whole display, not just the app
    // window.
    val metrics = android.util.DisplayMetrics()
    context.getSystemService(WindowManager::class.java).defaultDisplay.getRealMetrics(metrics)
    return Size(metrics.widthPixels, metrics.heightPixels)
}

@Composable
fun ToolbarActions(
    fraction: String?,
    editorState: PhotorulerEditorUiState.EditorState,
    cancel: () -> Unit,
    save: () -> Unit,
    discard: () -> Unit,
    onSave: () -> Unit,
    undo: () -> Unit,
    redo: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // While a measurement is being added, the toolbar shows only cancel and done; otherwise it
        // shows back, the fraction text, undo, redo and save.
        if (editorState.addingMeasurement) {
            TextButton(cancel) { Text(stringResource(R.string.action_cancel)) }
            Spacer(Modifier.weight(1f))
            TextButton(save) { Text(stringResource(R.string.photoruler_done)) }
        } else {
            ToolbarIconButton(R.drawable.ic_navigation_back, discard)
            // A null fraction shows empty text; its weight of 1f pushes the action buttons to the
            // right edge.
            Text(fraction ?: "", Modifier.weight(1f), Color.White)
            TextButton(undo, enabled = editorState.canUndo) { Text(stringResource(R.string.photoruler_undo)) }
            TextButton(redo, enabled = editorState.canRedo) { Text(stringResource(R.string.photoruler_redo)) }
            // Saving is enabled only once the reference is ready.
            TextButton(onSave, enabled = editorState.referenceReady) { Text(stringResource(R.string.reference_save)) }
        }
    }
}

/**
 * The photo under its overlay: a press and release in place is a tap; otherwise down, moves and up
 * go to onTouch. The whole is drawn into graphicsLayer.
 */
@Composable
fun ImageTouchHelper(
    bitmap: Bitmap,
    modifier: Modifier,
    onTap: (Offset) -> Unit,
    onTouch: (Int, Offset) -> Unit,
    overlay: (@Composable () -> Unit)?,
    graphicsLayer: GraphicsLayer,
    content: @Composable () -> Unit,
) {
    // The move threshold is 8dp in pixels; at density 3 that is 24px.
    val slop = with(LocalDensity.current) { 8.dp.toPx() }
    // Content is recorded into graphicsLayer and then drawn from it, so the caller can draw the
    // same picture again from that layer.
    Box(modifier
        .drawWithContent { graphicsLayer.record { this@drawWithContent.drawContent() }; drawLayer(graphicsLayer) }
        .semantics { contentDescription = "photo" }
        .pointerInput(Unit) {
            // Each gesture is handled on its own, and only the first pointer's changes are
            // followed.
            awaitEachGesture {
                val down = awaitFirstDown()
                // Down is reported at once, before it is known whether the gesture is a tap or a
                // drag.
                onTouch(PhotorulerEditorViewModel.TOUCH_DOWN, down.position)
                var moved = false
                while (true) {
                    val change = awaitPointerEvent().changes.first()
                    // The loop ends when the followed pointer is no longer pressed.
                    if (!change.pressed) break
                    // Once the pointer has moved more than the threshold from the down point,
                    // moved stays true even if it comes back: with a 24px threshold, a point 30px
                    // away sets it.
                    if ((change.position - down.position).getDistance() > slop) moved = true
                    // Positions inside the threshold before that are not reported, so small jitter
                    // does not count as a drag.
                    if (moved) onTouch(PhotorulerEditorViewModel.TOUCH_MOVE, change.position)
                }
                // Up carries the position of the first press, not the point where the pointer
                // lifted.
                onTouch(PhotorulerEditorViewModel.TOUCH_UP, down.position)
                // A tap is reported after up, and only when the pointer never passed the
                // threshold.
                if (!moved) onTap(down.position)
            }
        }) {
        // Drawing order is the photo, then content, then the overlay on top.
        Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize())
        content()
        overlay?.invoke()
    }
}

/** The reference's outline, the measurements and the one being added, each with its value. */
@Composable
fun MeasurementsLayer(ha: PhotorulerEditorViewModel) {
    // The state is read first, so the layer follows it from the first composition on.
    val state = ha.uiState
    // Without an editor config nothing is drawn. The scale maps image points to screen pixels: a
    // point at (200, 100) with scale 0.5 is drawn at (100, 50).
    val scale = ha.editorConfig?.scale ?: return
    val primary = Color(0xFF3D7BFF)
    Canvas(Modifier.fillMaxSize()) {
        val outline = state.toolStates.map { Offset(it.x * scale, it.y * scale) }
        // The reference outline is drawn only while the reference is not ready, as a closed path
        // with a 6dp dot at each point.
        if (outline.isNotEmpty() && !state.editorState.referenceReady) {
            drawPath(Path().apply { outline.forEachIndexed { i, p -> if (i == 0) moveTo(p.x, p.y) else lineTo(p.x, p.y) }; close() }, primary, style = Stroke(3.dp.toPx()))
            outline.forEach { drawCircle(primary, 6.dp.toPx(), it) }
        }
        // The draft comes last, so it is drawn above the saved measurements. Areas are marked
        // closed.
        val shapes = state.measurements.map { Triple(it.color, it.points, it is ShapeAnnotation.Area) } + Triple(state.color, state.draft, ha.draftShape() is ShapeAnnotation.Area)
        shapes.forEach { (color, points, closed) ->
            val offsets = points.map { Offset(it.x * scale, it.y * scale) }
            (if (closed) offsets + offsets.first() else offsets).zipWithNext().forEach { (a, b) -> drawLine(Color(color), a, b, 3.dp.toPx()) }
            offsets.forEach { drawCircle(Color(color), 5.dp.toPx(), it) }
        }
    }
    (state.measurements + listOfNotNull(ha.draftShape())).forEach { shape ->
        val anchor = shape.points[shape.points.size / 2]
        // The label sits at the middle point, at index size/2 (1 of 3 points, 2 of 4), with its
        // top-left corner there, on a background of the shape's colour.
        Text(shape.text, Modifier.offset { IntOffset((anchor.x * scale).roundToInt(), (anchor.y * scale).roundToInt()) }
            .background(Color(shape.color), RoundedCornerShape(4.dp)).padding(horizontal = 4.dp), Color.White, fontSize = 12.sp)
    }
}

@Composable
fun ZoomPreview(bitmap: Bitmap, modifier: Modifier) {
    // Shows the given bitmap cropped to a 96dp circle.
    Image(bitmap.asImageBitmap(), null, modifier.size(96.dp).clip(CircleShape))
}

@Composable
fun HintMessage(hint: ReferenceUiState.Hint, modifier: Modifier) = ReferenceHintComposables.ReferenceHint(hint, modifier)

/** Colour and unit of the measurement being added. */
@Composable
fun ExpandableCard(selectedTool: Class<out ShapeAnnotation>?, onColor: (Int) -> Unit, onUnit: (UnitSystem) -> Unit, unit: UnitSystem, modifier: Modifier) {
    Column(modifier.padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Swatches are described by their position counted from 1, in list order.
            MEASUREMENT_COLORS.forEachIndexed { i, color ->
                Box(Modifier.size(28.dp).clip(CircleShape).background(Color(color))
                    .semantics { contentDescription = "colour ${i + 1}" }.clickable { onColor(color) })
            }
        }
        // The unit row is hidden only for the angle tool; with no tool selected (null) it is still
        // shown.
        if (selectedTool != ShapeAnnotation.Angle::class.java) {
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                UnitSystem.entries.forEach { entry ->
                    Text(entry.shortName, Modifier.clickable { onUnit(entry) }.padding(6.dp),
                        if (entry == unit) Color(0xFF3D7BFF) else Color.White)
                }
            }
        }
    }
}

/** ShapeAnnotation's colours, red first. */
val MEASUREMENT_COLORS = listOf(0xFFEB3232L, 0xFFFF7700L, 0xFFFFC700L, 0xFF32D74BL, 0xFF6057FFL).map { it.toInt() }

/** After the reference is confirmed: a tool for a new measurement, or back to the outline. */
@Composable
fun DismissPopupAction(onCancel: (Class<out ShapeAnnotation>) -> Unit, onSave: () -> Unit) {
    // The three tool buttons pass their shape class to onCancel; the last button calls onSave to
    // return to editing the reference.
    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        TextButton({ onCancel(ShapeAnnotation.Line::class.java) }) { Text(stringResource(R.string.manual_plan_tool_line)) }
        TextButton({ onCancel(ShapeAnnotation.Angle::class.java) }) { Text(stringResource(R.string.manual_plan_tool_angle)) }
        TextButton({ onCancel(ShapeAnnotation.Area::class.java) }) { Text(stringResource(R.string.manual_plan_tool_area)) }
        TextButton(onSave) { Text(stringResource(R.string.photoruler_edit_reference)) }
    }
}

@Composable
fun ActionButton(imageId: Int, onClick: () -> Unit, modifier: Modifier, colorFilter: ColorFilter, iconSize: Dp) {
    // The whole box is clickable with the icon centred; the icon is always described as confirm,
    // whatever imageId is.
    Box(modifier.clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Image(painterResource(imageId), stringResource(R.string.photoruler_confirm), Modifier.size(iconSize), colorFilter = colorFilter)
    }
}

@Composable
fun DiscardChangesDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Tapping outside and cancel both call onDismiss; only the discard button calls onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.photoruler_discard_title)) },
        text = { Text(stringResource(R.string.photoruler_discard_text)) },
        confirmButton = { TextButton(onConfirm) { Text(stringResource(R.string.photoruler_discard)) } },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.action_cancel)) } },
    )
}

@Composable
fun MessageDialog(message: String, onDismiss: () -> Unit) {
    // The single button and a dismiss request both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(message) },
        confirmButton = { TextButton(onDismiss) { Text(stringResource(R.string.ok)) } },
    )
}

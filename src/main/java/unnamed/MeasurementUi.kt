/*
 * Builds the measurement editing screen from the state of a ManualPlanEditorViewModel and sends
 * each user action back to that view model. renderMeasureScreen stacks three parts: a toolbar, an
 * image area sized to what is left of the window, and a 120.dp control strip. It then draws the
 * open notices as dialogs. The bitmap is scaled to fit the image area, and that fitted size is
 * reported to the view model. Touches and taps on the image and its overlay go to the view model,
 * which takes the shared zoom state in handleEvents.
 */
package unnamed

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.hilt.navigation.compose.hiltViewModel

/**
 * Shows the color and units card while a measurement is in progress, and the tool picker
 * otherwise. The strip is fixed at 120.dp, the same amount renderMeasureScreen subtracts when it
 * sizes the image area, so the two values must change together.
 */
@Composable
internal fun renderModeControls(dt: ManualPlanEditorViewModel) {
    val l = dt.currentState()

    Box(modifier = Modifier.fillMaxWidth().height(120.dp)) {
        if (l.editState.isMeasuring) {
            ExpandableCard(
                color = l.color,
                onColorChange = { dt.onColorChangeRequest(it) },
                onUnitsChanged = { dt.updateMeasurementUnit(it) },
                currentUnits = l.unit,
                modifier = Modifier.align(Alignment.Center)
            )
        } else {
            ToolPicker.showToolPicker(
                onToolSelected = { dt.addMeasurement(it) },
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

@Composable
internal fun renderMeasurements(dt: ManualPlanEditorViewModel) {
    // Each open notice is shown as its dialog.
    val items = dt.currentState().notices

    // Every notice in the current state is rendered on every recomposition. Each dismiss or done
    // callback removes that same notice, so its dialog closes on the next state update.
    items.forEach { annotation ->
        when (annotation) {
            is PlanState.Notice.ValueWithUnit -> ResultConsumer
                .render(
                    measurement = annotation,
                    onDismiss = { dt.removeItem(annotation) },
                    onValueChanged = { dt.updateMeasurementValue(it) },
                    onUnitsChanged = { dt.updateMeasurementUnit(it) }
                )
            is PlanState.Notice.Value -> ResultConsumer
                .drawShape(
                    annotation = annotation,
                    onDismiss = { dt.removeItem(annotation) },
                    onValueChanged = { dt.updateMeasurementValue(it) }
                )
            is PlanState.Notice.Text -> Checks
                .label(
                    tool = annotation.text,
                    onSelect = { dt.onTitleChanged(it) },
                    onDone = { dt.removeItem(annotation) }
                )
            // Confirmation is matched by equality rather than by type check, so it is a single
            // value. Both of its callbacks remove it.
            PlanState.Notice.Confirmation -> NoticeDialog.placeholder(
                onRemoveClicked = { dt.removeItem(annotation) },
                onRemove = { dt.removeItem(annotation) }
            )
        }
    }
}

@Composable
internal fun renderMeasureScreen(
    onMeasurementSaved: () -> Unit,
    onCancel: (ArrayList<Class<*>>) -> Unit,
    dt: ManualPlanEditorViewModel = hiltViewModel()
) {
    val zoomState = rememberZoomState()
    // Keyed on Unit, so handleEvents starts once when the screen enters composition and is
    // cancelled when it leaves. It receives the zoom state and both navigation callbacks.
    LaunchedEffect(Unit) {
        dt.handleEvents(zoomState, onMeasurementSaved, onCancel)
    }

    // Status bar height, 48.dp when the window insets are not available
    val density = LocalDensity.current
    val ownerView = LocalView.current
    // The insets are null when the view has no root window insets. The top inset arrives in pixels
    // and is converted to dp with the current density.
    val statusBarHeight = ViewCompat.getRootWindowInsets(ownerView)
        ?.getInsets(WindowInsetsCompat.Type.statusBars())
        ?.let { insets -> with(density) { insets.top.toDp() } }
    val topInset = statusBarHeight ?: 48.dp

    // Height is converted from pixels to dp, while width is used as pixels directly. For example,
    // a height of 2400 px at density 3 gives 800.dp − 24.dp − 56.dp − 120.dp = 600.dp, which is
    // 1800 px.
    val composeOwner = ComposeOwner.sizeOf(LocalContext.current)
    // Space left for the image below the toolbar (56.dp) and above the controls (120.dp)
    val imageAreaHeight =
        with(LocalDensity.current) { composeOwner.height.toDp() } - topInset - 56.dp - 120.dp
    val imageAreaWidth = composeOwner.width
    val imageAreaHeightPx = with(LocalDensity.current) { imageAreaHeight.toPx() }.toInt()
    val availableSize = IntSize(imageAreaWidth, imageAreaHeightPx)

    // The weighted Spacer takes the leftover height, which pins the mode controls to the bottom of
    // the column.
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        EditToolbar(
            functionState = dt.currentState().toolTitle,
            functionKey = dt.currentState().editState,
            onSwitchToEdit = { dt.cancelMeasurement() },
            onSwitchToMeasure = { dt.saveMeasurement() },
            onBackClicked = { dt.onClickBack() },
            onSaveClicked = { dt.onProjectSaveRequested() },
            onExportClicked = { dt.onExportRequested() },
            onUndoClicked = { dt.onUndoRequested() },
            onRedoClicked = { dt.onRedoRequested() }
        )

        Box(modifier = Modifier.height(imageAreaHeight).fillMaxWidth()) {
            val bitmapEditMode = dt.currentState().previewBitmap
            if (bitmapEditMode != null) {
                // Largest size with the bitmap's aspect ratio that fits the available area
                val fitSize = remember(bitmapEditMode, availableSize) {
                    // For a 4000×3000 bitmap in a 1080×1800 area, the ratio is 1.33, which is
                    // greater than 0.6. Width is the limiting side, so the result is 1080×810
                    // (1080 / 1.33, truncated).
                    val ratio = bitmapEditMode.width.toFloat() / bitmapEditMode.height
                    val width = availableSize.width.toFloat()
                    val height = availableSize.height.toFloat()
                    if (ratio > width / height) {
                        IntSize(availableSize.width, (width / ratio).toInt())
                    } else {
                        IntSize((height * ratio).toInt(), availableSize.height)
                    }
                }
                // Reports the fitted size whenever it changes.
                LaunchedEffect(fitSize) {
                    // The fitted size is sent in pixels, not dp, and only when fitSize changes.
                    dt.onImageSizeChanged(fitSize)
                }
                val fitDpSize = with(LocalDensity.current) {
                    DpSize(fitSize.width.toDp(), fitSize.height.toDp())
                }
                // The fitted overlay is centered in the image box, so any spare space is split
                // evenly around it.
                renderBitmapOverlay(
                    bitmap = bitmapEditMode,
                    dt,
                    zoomState,
                    modifier = Modifier.size(fitDpSize).align(Alignment.Center)
                )
            }

            // Declared after the bitmap overlay in the same Box, so the preview is drawn on top of
            // it at the top start corner, inset by 16.dp.
            dt
                .currentState()
                .preview?.let { modifier ->
                    PreviewImage(
                        bitmap = modifier,
                        modifier = Modifier.padding(16.dp)
                    )
                }
        }

        Spacer(modifier = Modifier.weight(1f))

        renderModeControls(dt)
    }

    // Placed outside the Column, so the notice dialogs do not take part in the column layout.
    renderMeasurements(dt)
}

@Composable
internal fun renderBitmapOverlay(
    bitmap: Bitmap,
    dt: ManualPlanEditorViewModel,
    zoomState: ZoomState,
    modifier: Modifier
) {
    val onTouch: (TouchEvent) -> Unit = { dt.onTouchEvent(it) }
    TouchableImage(
        bitmap = bitmap,
        modifier = modifier,
        onTapEvent = { dt.onTapEvent(it) },
        onTouchEvent = onTouch,
        zoomState = zoomState
    ) {
        // MeasurementsOverlay is passed as the trailing content of TouchableImage, along with the
        // same zoom state.
        MeasurementsOverlay(dt)
    }
}

/*
 * Builds the photo measuring editor screen in Compose. It works out the image area from the screen
 * height minus the status bar, a 56.dp toolbar and a 120.dp bottom panel, and fits the bitmap
 * inside that area. It then reports the fitted size and the physical size of one screen pixel to
 * the view model. All state is read from ha.uiState, and each user action goes to a method
 * reference on ha, remembered per ha so the lambdas stay stable across recompositions. One
 * GraphicsLayer is shared by the image canvas and the event collector.
 */
package unnamed

import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.util.SizeF
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.alreno.aruler.R

@Composable
fun MeasureScreen(onBack: () -> Unit, onColor: (Int) -> Unit, ha: PhotorulerEditorViewModel = hiltViewModel()) {
    // The same layer object is passed both to ImageCanvas and to collectEvents, so each works with
    // one shared layer.
    val graphicsLayer = rememberGraphicsLayer()

    // Status bar height, 48.dp when the window insets are not available
    val density = LocalDensity.current
    val view = LocalView.current
    val statusBarHeight = ViewCompat.getRootWindowInsets(view)
        ?.getInsets(WindowInsetsCompat.Type.statusBars())
        ?.let { with(density) { it.top.toDp() } }
    val topInset = statusBarHeight ?: 48.dp

    val context = LocalContext.current
    val screenSize = getScreenSize(context)
    // Space left for the image below the status bar, the toolbar and the bottom panel
    val contentHeight = with(density) { screenSize.height.toDp() } - topInset - 56.dp - 120.dp
    // Converts the Dp height back to pixels and truncates it. For example, a 2400 px screen at
    // density 3 is 800.dp; minus a 24.dp bar, 56.dp and 120.dp leaves 600.dp, which is 1800 px.
    val contentSize = IntSize(screenSize.width, with(density) { contentHeight.toPx() }.toInt())

    // Physical size of one screen pixel in meters
    val display = context.getSystemService(WindowManager::class.java).defaultDisplay
    val metrics = DisplayMetrics()
    display.getRealMetrics(metrics)
    val realSize = getScreenSize(context)
    val width = realSize.width.toFloat()
    val height = realSize.height.toFloat()
    val unit = UnitSystem.INCHES
    // Dividing the pixel count by xdpi gives inches, and the INCHES factor turns that into meters.
    val widthMeters = unit.toMetersFraction * (width / metrics.xdpi)
    val heightMeters = unit.toMetersFraction * (height / metrics.ydpi)
    // The pixel count cancels out, so each side is toMetersFraction divided by the dpi. At 400
    // xdpi, one pixel is 1/400 inch wide.
    val pixelSize = SizeF(widthMeters / width, heightMeters / height)

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        ha.collectEvents(graphicsLayer, onBack, onColor)
    }

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        ToolbarActions(ha.uiState.fraction, ha.uiState.editorState, cancel = remember(ha) { ha::onNewMeasurementCancelRequest }, save = remember(ha) { ha::onNewMeasurementSaveRequest }, discard = remember(ha) { ha::onClickBack }, onSave = remember(ha) { ha::onSaveRequested }, undo = remember(ha) { ha::onUndoRequested }, redo = remember(ha) { ha::onRedoRequested })

        Box(Modifier.height(contentHeight).fillMaxWidth()) {
            val image = ha.uiState.image
            if (image != null) {
                // Fit the image into the available area keeping its aspect ratio
                val imageSize = remember {
                    val ratio = image.width.toFloat() / image.height
                    val maxWidth = contentSize.width.toFloat()
                    val maxHeight = contentSize.height.toFloat()
                    if (ratio > maxWidth / maxHeight) {
                        IntSize(contentSize.width, (maxWidth / ratio).toInt())
                    } else {
                        IntSize((maxHeight * ratio).toInt(), contentSize.height)
                    }
                }
                // Reports the fitted size and pixel size once, the first time an image is
                // composed.
                LaunchedEffect(Unit) {
                    ha.onImageLaidOut(imageSize, pixelSize)
                }
                // Converts back to Dp so that Modifier.size gives the canvas the computed pixel
                // size.
                val imageDpSize = with(LocalDensity.current) { DpSize(imageSize.width.toDp(), imageSize.height.toDp()) }
                ImageCanvas(image, ha, graphicsLayer, Modifier.size(imageDpSize.width, imageDpSize.height).align(Alignment.Center))
            }

            val zoomBitmap = ha.uiState.zoomBitmap
            // Composed after the canvas inside the Box, so the preview is drawn on top of the
            // image while zoomBitmap is set.
            if (zoomBitmap != null) {
                ZoomPreview(zoomBitmap, Modifier.padding(16.dp))
            }

            val hint = ha.uiState.hint
            if (hint != null) {
                HintMessage(hint, Modifier.align(Alignment.TopCenter))
            }
        }

        // The weighted spacer takes the leftover height, pushing the overlay to the bottom of the
        // column.
        Spacer(Modifier.weight(1f))

        MeasureOverlay(ha)
    }

    // Placed outside the Column, so the dialogs do not take part in its layout.
    DismissDialog(ha)
}

@Composable
fun MeasureOverlay(ha: PhotorulerEditorViewModel) {
    // This height matches the 120.dp that was subtracted from the image area.
    Box(Modifier.fillMaxWidth().height(120.dp)) {
        // There are three outcomes. If the reference is not ready but tools exist, a confirm
        // button shows. If it is not ready and there are no tools, the panel is empty. If it is
        // ready, either the tool card or the popup actions show.
        if (!ha.uiState.editorState.referenceReady && ha.uiState.toolStates.isNotEmpty()) {
            ConfirmButton(remember(ha) { ha::onReferenceConfirmed })
        } else if (ha.uiState.editorState.referenceReady) {
            if (ha.uiState.editorState.addingMeasurement) {
                ExpandableCard(
                    selectedTool = ha.uiState.selectedTool,
                    onColor = remember(ha) { ha::onColorChangeRequest } ,
                    onUnit = remember(ha) { ha::onNewUnitSelected },
                    unit = ha.uiState.unitSystem,
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                // onCancel starts a new measurement through addMeasurement, and onSave asks to
                // edit the reference.
                DismissPopupAction(onCancel = remember(ha) { ha::addMeasurement }, onSave = remember(ha) { ha::onReferenceEditRequested })
            }
        }
    }
}

@Composable
fun DismissDialog(ha: PhotorulerEditorViewModel) {
    // Only DiscardChanges and Message produce a dialog; any other value, including null, shows
    // nothing. Both dialogs dismiss through the same handler.
    val popup = ha.uiState.modalPopup
    if (popup is PhotorulerEditorUiState.ModalPopup.DiscardChanges) {
        DiscardChangesDialog(remember(ha) { ha::onModalPopupDismissRequested }, remember(ha) { ha::onChangesDiscardConfirmed })
    } else if (popup is PhotorulerEditorUiState.ModalPopup.Message) {
        MessageDialog(popup.message, remember(ha) { ha::onModalPopupDismissRequested })
    }
}

@Composable
fun ImageCanvas(bitmap: Bitmap, ha: PhotorulerEditorViewModel, graphicsLayer: GraphicsLayer, modifier: Modifier) {
    // Taps and touches go to ha. MeasurementsLayer is passed as the content of ImageTouchHelper
    // along with the bitmap.
    ImageTouchHelper(bitmap, modifier, remember(ha) { ha::onTapEvent } , remember(ha) { ha::onTouchEvent }, null, graphicsLayer) {
        MeasurementsLayer(ha)
    }
}

@Composable
fun BoxScope.ConfirmButton(confirm: () -> Unit) {
    // The 40.dp corner radius is half the 80.dp size, so the primary-coloured button is clipped to
    // a circle.
    ActionButton(
        imageId = R.drawable.ic_check_outlined,
        onClick = confirm,
        modifier = Modifier
            .clip(RoundedCornerShape(40.dp))
            .align(Alignment.Center)
            .background(MaterialTheme.colorScheme.primary)
            .size(80.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.surface),
        iconSize = 32.dp
    )
}

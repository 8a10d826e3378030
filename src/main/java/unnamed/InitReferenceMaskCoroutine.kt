/*
 * Places a reference quad at a touch point in the photo editor, doing nothing if editorConfig is
 * null. The touch and the image size arrive packed into the two 32-bit halves of a Long. It reuses
 * the first four-point capture polygon containing the touch, or else builds a square around it. It
 * then orders the corners, stores the quad as hintState and launches ReferenceMaskUpdateCoroutine
 * on the view model scope.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import java.util.Collections
import kotlinx.coroutines.launch

class InitReferenceMaskCoroutine(
    private val viewModel: PhotorulerEditorViewModel,
    private val touchPoint: Long,
    private val imageSize: Long
) {
    suspend operator fun invoke() {
        val editorConfig = viewModel.editorConfig ?: return
        // The high half holds x and the low half holds y, each as raw Float bits. Both are then
        // divided by editorConfig.scale.
        val touchX = java.lang.Float.intBitsToFloat((touchPoint shr 32).toInt())
        val touchY = java.lang.Float.intBitsToFloat((touchPoint and 0xFFFFFFFFL).toInt())
        val screenPoint = Corner.Point(
            x = touchX / editorConfig.scale,
            y = touchY / editorConfig.scale
        )

        val cameraWidth = (imageSize shr 32).toInt()
        val cameraHeight = (imageSize and 0xFFFFFFFFL).toInt()

        val visibleRequests = viewModel.captureRequests.loadAll()
        val unusedPolygons = visibleRequests.map { it.points }

        val matchingPolygon = unusedPolygons.firstOrNull {
            it.size == 4 && LegacyKeyParser.containsPoint(it.map { point -> point.coordinates() }, screenPoint.x, screenPoint.y)
        }

        // No existing quad under the touch: build a square around it, clamped to the image bounds
        val newReferenceQuad = (matchingPolygon ?: run {
            val minDim = minOf(cameraWidth, cameraHeight)
            // Example: for a 1000x600 image, minDim is 600 and offset is 180. A touch at (100,
            // 300) gives left 0 (clamped from -80), right 280, top 120 and bottom 480.
            val offset = minDim * 0.3f
            val left = (screenPoint.x - offset).coerceAtLeast(0.0f)
            val right = (screenPoint.x + offset).coerceAtMost(cameraWidth - 1.0f)
            val top = (screenPoint.y - offset).coerceAtLeast(0.0f)
            val bottom = (screenPoint.y + offset).coerceAtMost(cameraHeight - 1.0f)

            listOf(
                Corner.Point(left, top),
                Corner.Point(right, top),
                Corner.Point(right, bottom),
                Corner.Point(left, bottom)
            )
        })

        val leftPoint = newReferenceQuad[0] as Corner.Point
        val rightPoint = newReferenceQuad[1] as Corner.Point
        var rotatedPolygon = Polygon(newReferenceQuad)

        // If the first edge is longer than the second, rotating the list by one moves the last
        // corner to the front. For a rectangle, the first edge then becomes the shorter one.
        if (!(leftPoint.distanceTo(rightPoint) <= rightPoint.distanceTo(newReferenceQuad[2]))) {
            val mutablePoints = rotatedPolygon.points.toMutableList()
            Collections.rotate(mutablePoints, 1)
            rotatedPolygon = Polygon(mutablePoints)
        }

        viewModel.hintState = Quad(rotatedPolygon)
        // Reads editorConfig and hintState again and launches the update only when both are
        // non-null.
        val currentEditorConfig = viewModel.editorConfig
        if (currentEditorConfig != null) {
            val currentHintState = viewModel.hintState
            if (currentHintState != null) {
                viewModel.viewModelScope.launch {
                    ReferenceMaskUpdateCoroutine(viewModel, currentEditorConfig, currentHintState, false)()
                }
            }
        }
    }
}

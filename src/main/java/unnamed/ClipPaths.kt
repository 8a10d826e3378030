/*
 * Clips paths out of a Canvas, either alone or around a CanvasDrawer call, and reads a ShadowState
 * from a view tag.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Path
import android.view.View
import com.alreno.aruler.R

val scratchPath = Path()

val clipOutPathOp: (Canvas, Path) -> Unit = { canvas: Canvas, pathToClip: Path ->
    canvas.clipOutPath(pathToClip)
}

/**
 * save and restore undo the clip afterwards, and enableZ and disableZ are paired around the draw.
 */
val clipOutDrawOp =
    { canvas: Canvas, pathToClip: Path, applyDraw: CanvasDrawer ->
        canvas.save()
        canvas.enableZ()
        canvas.clipOutPath(pathToClip)
        applyDraw.draw(canvas)
        canvas.disableZ()
        canvas.restore()
    }

fun View.getShadowTarget(): ShadowState? {
    return getTag(R.id.tag_target_shadow) as? ShadowState
}

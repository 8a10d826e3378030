/*
 * Draw callback that fits an animated drawable into the drawing area and renders one frame. Each
 * call rebuilds a centring scale matrix from the bounds and the drawing size, then forces a fixed
 * set of drawable options. It swaps the value callbacks whenever a different content snapshot
 * object arrives, picks the frame progress, and draws the composition layer onto the native canvas
 * through render. contentState keeps the last snapshot it applied across calls, so the old
 * callbacks can be cleared before the new ones are added.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect

class LottieDrawAction(
    val bounds: Rect,
    val matrix: Matrix,
    val drawable: AnimatedDrawable,
    val animationConfig: AnimationConfig,
    val contentSnapshot: ContentSnapshot?,
    val context: Context,
    val progressProvider: () -> Float,
    val contentState: MutableValue<ContentSnapshot?>
) : Function1<DrawingScope, Unit> {

    override fun invoke(p1: DrawingScope) {
        val canvas = p1.drawingContext().canvas()
        // Sizes are packed into a Long: width in the high 32 bits, height in the low 32 bits
        val containerSize = FloatSize.of(bounds.width(), bounds.height())
        // Rounds the drawing area's float width and height to whole pixels before the free space
        // is measured.
        val actualSize = IntSizes.of(
            Rounding.round(Float.fromBits((p1.size() shr 32).toInt())),
            Rounding.round(Float.fromBits((p1.size() and 0xffffffffL).toInt()))
        )
        val scale = ContentScaling.fitScale(containerSize, p1.size())
        val scaledSize = IntSizes.of(
            (scale * Float.fromBits((containerSize shr 32).toInt())).toInt(),
            (scale * Float.fromBits((containerSize and 0xffffffffL).toInt())).toInt()
        )
        val direction = p1.getLayoutDirection()
        // Free space on each side: with a 300 px wide area and a 200 px scaled width, freeX is
        // (300 - 200) / 2 = 50.
        val freeX = ((actualSize shr 32).toInt() - (scaledSize shr 32).toInt()) / 2.0f
        val freeY = ((actualSize and 0xffffffffL).toInt() - (scaledSize and 0xffffffffL).toInt()) / 2.0f
        // Centered placement; the horizontal bias is mirrored for right-to-left layouts
        val horizontalBias = if (direction == Direction.Ltr) 0.0f else -1.0f * 0.0f
        // Both bias values are zero (the right-to-left one is -0.0), so offsetX is round(freeX);
        // freeX 50 gives 50, and content wider than the area gets a negative offset.
        val offsetX = Math.round((horizontalBias + 1.0f) * freeX).toFloat()
        val offsetY = Math.round((1.0f + 0.0f) * freeY).toFloat()
        // Reset first so transforms from earlier frames don't build up; preTranslate then preScale
        // means points are scaled first and then shifted.
        matrix.reset()
        matrix.preTranslate(offsetX, offsetY)
        matrix.preScale(scale, scale)

        // These options are forced on every frame, whatever earlier frames or other users of the
        // drawable set.
        drawable.enableMergePaths(false)
        drawable.safeMode = false
        drawable.renderMode = RenderingMode.AUTOMATIC
        drawable.computeRenderMode()
        drawable.asyncUpdates = AsyncMode.AUTOMATIC
        drawable.applyConfig(animationConfig)
        // Clears the font map only when one is set, so the drawable isn't invalidated on every
        // frame.
        if (drawable.fontMap != null) {
            drawable.fontMap = null
            drawable.invalidateSelf()
        }
        val previous = contentState.value
        val current = contentSnapshot
        // Compared by identity, so a new snapshot object with equal contents still triggers a full
        // re-registration.
        if (current !== previous) {
            // Passing null for each old path and property clears the previous callbacks before the
            // new set is added.
            if (previous != null) {
                for (v in previous.intProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.pointFProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.floatProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.scaleProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.colorFilterProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.intArrayProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.typefaceProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.bitmapProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.charSequenceProperties) drawable.addValueCallback(v.path, v.property, null)
                for (v in previous.pathProperties) drawable.addValueCallback(v.path, v.property, null)
            }
            if (current != null) {
                for (v in current.intProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.pointFProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.floatProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.scaleProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.colorFilterProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.intArrayProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.typefaceProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.bitmapProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.charSequenceProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))
                for (v in current.pathProperties) drawable.addValueCallback(v.path, v.property, PropertyValueCallback(v.callback))

            }
            // Stored only after both passes, so the next frame treats this snapshot as the
            // previous one.
            contentState.value = current
        }
        // Each flag below is changed, and its layer updated or invalidated, only when the value
        // actually differs, so redraws are requested just on transitions.
        if (drawable.outlineMasksAndMattes) {
            drawable.outlineMasksAndMattes = false
            drawable.compositionLayer?.setOutlineMasksAndMattes(false)
        }
        drawable.applyOpacityToLayers = false
        drawable.maintainOriginalImageBounds = true
        drawable.clipTextToBoundingBox = false
        if (drawable.clipToCompositionBounds != true) {
            drawable.clipToCompositionBounds = true
            drawable.compositionLayer?.clipToCompositionBounds = true
            drawable.invalidateSelf()
        }
        if (drawable.legacyRendering) {
            drawable.legacyRendering = false
            drawable.invalidateSelf()
        }
        // A listed marker replaces the animated progress when animations are disabled
        var loading: LabelMetrics? = null
        // Uses the first name in markerNames that the config contains; config is asserted with !!,
        // so a missing config throws here.
        for (v in AnimatedDrawable.markerNames) {
            loading = drawable.config!!.findMarker(v)
            if (loading != null) break
        }
        // Marker progress is used only when animations are off for this context and a marker was
        // found; otherwise progressProvider picks the frame.
        if (!drawable.areAnimationsEnabled(context) && loading != null) {
            drawable.setProgress(loading.progress)
        } else {
            drawable.setProgress(progressProvider())
        }
        // Bounds start at the origin; where the content lands in the area comes from matrix, not
        // from the bounds.
        drawable.setBounds(0, 0, bounds.width(), bounds.height())
        render(drawable, CanvasBridge.nativeCanvas(canvas))
    }

    /**
     * Draws the composition layer with the shared matrix, and returns without drawing when the
     * drawable has no composition layer or config.
     */
    private fun render(drawable: AnimatedDrawable, buffer: Canvas) {
        val layer = drawable.compositionLayer ?: return
        val internalLayer = drawable.config ?: return
        val boundsT = matrix
        val t = drawable.asyncUpdates ?: AsyncMode.AUTOMATIC
        // Only the ENABLED mode takes the semaphore; AUTOMATIC, which is also used when the value
        // is null, draws without locking.
        val hasBreadcrumbs = t == AsyncMode.ENABLED

        try {
            if (hasBreadcrumbs) {
                // Held until the finally block; when required, progress is synced from the
                // animator before drawing.
                drawable.semaphore.acquire()
                if (drawable.shouldSetProgressBeforeDrawing()) {
                    drawable.setProgress(drawable.animator.currentValue())
                }
            }

            val hasAccessibility = drawable.safeMode

            val H = drawable.useSoftwareRendering
            val bounded = drawable.layerAlpha

            // Safe mode runs the same drawing inside a catch-all; the two branches differ only in
            // that.
            if (hasAccessibility) {
                try {
                    // Software rendering draws through a bitmap on a canvas concatenated with
                    // matrix, and save/restore keeps that transform to this call.
                    if (H) {
                        buffer.save()
                        buffer.concat(boundsT)
                        drawable.renderAndDrawAsBitmap(buffer, layer)
                        buffer.restore()
                    } else {
                        layer.draw(buffer, boundsT, bounded, null)
                    }
                } catch (e: Throwable) {
                    // Safe mode swallows drawing failures
                }
            } else {
                if (H) {
                    buffer.save()
                    buffer.concat(boundsT)
                    drawable.renderAndDrawAsBitmap(buffer, layer)
                    buffer.restore()
                } else {
                    layer.draw(buffer, boundsT, bounded, null)
                }
            }
            // Cleared only after a draw completes; an interruption, or an exception outside safe
            // mode, leaves it set.
            drawable.isDirty = false
        } catch (e: InterruptedException) {
            // Interrupted while waiting for the lock; this frame is skipped
        } finally {
            if (hasBreadcrumbs) {
                drawable.semaphore.release()
                // Queues updateTask on the shared executor when the layer's progress no longer
                // matches the animator's current value.
                if (layer.progress != drawable.animator.currentValue()) {
                    AnimatedDrawable.executor.execute(drawable.updateTask)
                }
            }
        }
    }

}

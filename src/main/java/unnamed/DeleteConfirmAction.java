package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/** Kind 0: the delete dialog's confirm button; removes the shape from the activity's shapes. */
public final class DeleteConfirmAction implements Runnable {
    public final int kind;
    public final ARulerActivity activity;
    public final ArMeasureShape shape;

    public DeleteConfirmAction(int kind, ARulerActivity activity, ArMeasureShape shape) {
        this.kind = kind;
        this.activity = activity;
        this.shape = shape;
    }

    @Override
    public void run() {
        synchronized (activity.lock) {
            int index = activity.shapes.indexOf(shape);
            if (index < 0) return;
            // A heap is also dropped from the heap renderer, as when a heap is discarded on pause.
            if (shape.measureType == RulerType.HEAP) {
                if (activity.pointCloudConfig != null) activity.pointCloudConfig.cachedDepthMap = null;
                activity.heapRenderer.removeItem((MeshDataSource) shape);
            }
            activity.shapes.remove(index);
        }
        AnalyticsLogger.logEvent(null, "object_deleted");
    }
}

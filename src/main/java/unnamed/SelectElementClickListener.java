package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/**
 * The element button stops the shape being drawn when it can be stopped (the screen shows its
 * stop state, the "stop measuring" hint points here): a polygon closes, a polyline ends as it
 * stands, a volume's or wall's base is done and its height comes next. Otherwise it opens the
 * tool list.
 */
public final class SelectElementClickListener implements View.OnClickListener {
    public final ARulerMainUIActivity activity;

    public SelectElementClickListener(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        synchronized (activity.lock) {
            ArMeasureShape last = activity.shapes.peekLast();
            if (activity.isElementEditable(last)) {
                if (last instanceof RulerPolygon) {
                    ((RulerPolygon) last).initSegments(true);
                    PlaneSync.notifyStep(activity, 1);
                    last.measureState = ArMeasureShape.MeasureState.PROCESS;
                } else {
                    activity.onPolygonAreaNeeded();
                }
                return;
            }
        }
        activity.expandBottomSheet();
    }
}

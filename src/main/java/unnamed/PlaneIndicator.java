/*
 * Holds the plane indicator view plus a paint, path and matrix for an arrow. show and hide change
 * state at once and post the visibility change to the view's UI thread, so callers off that thread
 * can use them.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.alreno.aruler.R;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/**
 * The pointer toward the found floor: the screen's plane indicator view, and the arrow the frame
 * loop draws toward the plane's centre.
 */
public final class PlaneIndicator {
    public enum State {SHOW, HIDE, RESET}

    public final View indicatorView;
    public State state = State.HIDE;
    public float arrowX;
    public float arrowY;
    public final Path arrowPath = new Path();
    public final float[] matrixValues = new float[9];
    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlaneIndicator(ARulerMainUIActivity activity) {
        indicatorView = activity.findViewById(R.id.plane_indicator);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Entry 8 is the homogeneous corner of the 3x3 matrix; keeping it at 1 lets the nine
        // values describe an affine transform.
        matrixValues[8] = 1.0f;
    }

    public final void show() {
        state = State.SHOW;
        // findViewById gives null when the layout lacks the id, so the view step is skipped then,
        // while state still changes.
        if (indicatorView != null) indicatorView.post(() -> indicatorView.setVisibility(View.VISIBLE));
    }

    public final void hide() {
        state = State.HIDE;
        if (indicatorView != null) indicatorView.post(() -> indicatorView.setVisibility(View.INVISIBLE));
    }
}

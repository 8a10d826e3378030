/*
 * Click listener that forwards every click to the main AR UI activity's onTap, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class MainUiClickListener implements View.OnClickListener {
    public final ARulerMainUIActivity activity;

    public MainUiClickListener(ARulerMainUIActivity aRulerMainUIActivity) {
        this.activity = aRulerMainUIActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onTap();
    }
}

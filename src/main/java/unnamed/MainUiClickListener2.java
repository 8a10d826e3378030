/*
 * Click listener bound to one ARulerMainUIActivity; every click on the view it is set on calls
 * that activity's onExitRequested.
 */
package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class MainUiClickListener2 implements View.OnClickListener {
    public final ARulerMainUIActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onExitRequested();
    }

    public MainUiClickListener2(ARulerMainUIActivity aRulerMainUIActivity) {
        this.activity = aRulerMainUIActivity;
    }
}

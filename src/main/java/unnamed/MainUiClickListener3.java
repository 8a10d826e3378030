/*
 * Click listener that ignores the clicked view and tells ARulerMainUIActivity to collapse its
 * bottom sheet, so any view it is set on acts as a close control.
 */
package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class MainUiClickListener3 implements View.OnClickListener {
    public final ARulerMainUIActivity activity;

    public MainUiClickListener3(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.collapseBottomSheet();
    }
}

package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class ActivityClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        int is = ARulerMainUIActivity.INITIAL_STATE;
    }
}

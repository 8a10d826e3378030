package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** The create-node button: a tap adds a point at the aim, as a tap on the AR view does. */
public final class CreateNodeClickListener implements View.OnClickListener {
    public final ARulerMainUIActivity activity;

    public CreateNodeClickListener(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onTap();
    }
}

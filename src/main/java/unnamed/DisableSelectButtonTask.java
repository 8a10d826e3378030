package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/**
 * Kind 0: the start of the bottom sheet's collapse; the ordinary UI comes back, transparent, so
 * that it fades in.
 */
public final class DisableSelectButtonTask implements Runnable {
    public final ARulerMainUIActivity activity;
    public final int kind;

    public DisableSelectButtonTask(ARulerMainUIActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.ordinaryUiLayout.setAlpha(0f);
        activity.ordinaryUiLayout.setVisibility(View.VISIBLE);
    }
}

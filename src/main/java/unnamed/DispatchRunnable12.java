package unnamed;

import android.widget.ImageView;

import com.alreno.aruler.ui.VideoTimerView;
import com.ironsource.N2;

public final class DispatchRunnable12 implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchRunnable12(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ScopeCancellation.cancel(((ScopedOwner) obj).scope, null);
                return;
            case 1:
                N2.g((N2) obj);
                return;
            case 2:
                VideoTimerView videoTimerView = (VideoTimerView) obj;
                ImageView imageView = videoTimerView.icon;
                // Toggles the icon between visible and invisible (blink).
                if (imageView.getVisibility() != 0) {
                    imageView.setVisibility(0);
                    return;
                } else {
                    imageView.setVisibility(4);
                    return;
                }
            default:
                com.ironsource.sdk.controller.v.c((com.ironsource.sdk.controller.v) obj);
                return;
        }
    }
}

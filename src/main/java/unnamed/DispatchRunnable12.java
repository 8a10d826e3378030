package unnamed;

import android.widget.ImageView;

import com.alreno.aruler.ui.VideoTimerView;

public final class DispatchRunnable12 implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchRunnable12(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 2 is the app's; the others were a coroutine scope's cancel and ironSource's
        // lambdas merged into this class.
        VideoTimerView videoTimerView = (VideoTimerView) this.target;
        ImageView imageView = videoTimerView.getIcon();
        // Toggles the icon between visible and invisible (blink).
        if (imageView.getVisibility() != 0) {
            imageView.setVisibility(0);
        } else {
            imageView.setVisibility(4);
        }
    }
}

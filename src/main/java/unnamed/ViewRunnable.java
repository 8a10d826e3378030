package unnamed;

import com.alreno.aruler.ui.VideoView;
import com.ironsource.N2;

public final class ViewRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ViewRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        // Type 0 runs N2.e on the target; every other type polls the video's progress.
        switch (this.type) {
            case 0:
                N2.e((N2) obj);
                return;
            default:
                VideoView videoView = (VideoView) obj;
                int defaultIndex = VideoView.DEFAULT_INDEX;
                videoView.pollProgress();
                return;
        }
    }
}

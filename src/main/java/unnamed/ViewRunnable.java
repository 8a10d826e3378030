package unnamed;

import com.alreno.aruler.ui.VideoView;

public final class ViewRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ViewRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // Type 1 is the app's: it polls the video's progress. Type 0 was ironSource's lambda
        // merged into this class.
        VideoView videoView = (VideoView) this.target;
        videoView.pollProgress();
    }
}

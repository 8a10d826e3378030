package unnamed;

import com.alreno.aruler.ui.TakePhotoVideoView;

/** Selector 4: the capture button has turned to video, so the recording's progress shows from zero. */
public final class ViewTask implements Runnable {
    public final TakePhotoVideoView view;
    public final int selector;

    public ViewTask(TakePhotoVideoView view, int selector) {
        this.view = view;
        this.selector = selector;
    }

    @Override
    public final void run() {
        view.setProgressLocked(false);
        view.setProgress(0);
    }
}

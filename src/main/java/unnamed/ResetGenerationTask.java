package unnamed;

import com.alreno.aruler.ui.TakePhotoVideoView;

/** Selector 0: run when a capture generation ends; a capture view target goes back to photo mode. */
public final class ResetGenerationTask implements Runnable {
    public final Object target;
    public final int selector;

    public ResetGenerationTask(Object target, int selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override
    public final void run() {
        if (target instanceof TakePhotoVideoView) ((TakePhotoVideoView) target).resetToPhoto();
    }
}

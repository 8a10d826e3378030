package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/**
 * Selector 0: after a recording, the document dialog opens on the video, to be saved into the
 * project folder as photos and plans are.
 */
public final class DispatchRunnable7 implements Runnable {
    public final int selector;
    public final Object target;

    public DispatchRunnable7(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                ARulerMainUIActivity aRulerMainUIActivity = (ARulerMainUIActivity) this.target;
                aRulerMainUIActivity.sharedFilePath = AppStorage.recentDir;
                aRulerMainUIActivity.openShareDialog(DocumentDataModel.Type.VIDEO);
                // Render is requested after the mode switch so the next frame reflects it.
                aRulerMainUIActivity.surfaceView.needsRedraw.set(true);
                return;
            default:
                // Other kinds belonged to library code that is not part of the app.
                return;
        }
    }
}

/*
 * Runs one of three actions on a single target, chosen by type: it replays a pending hover-exit
 * event on a Compose view, hands the target to BannerAdLoader.b, or tells a state holder's
 * listener to update.
 */
package unnamed;

import android.view.MotionEvent;

import androidx.compose.ui.platform.AndroidComposeView;

import com.unity3d.ironsourceads.banner.BannerAdLoader;

public final class DispatchRunnable3 implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable3(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                AndroidComposeView androidComposeView = (AndroidComposeView) obj;
                androidComposeView.E0 = false;
                MotionEvent motionEvent = androidComposeView.w0;
                motionEvent.getClass();
                // Only a stored event whose masked action is 10, MotionEvent.ACTION_HOVER_EXIT, is
                // passed to Y; any other action reaches StateChecks.fail, with E0 already cleared.
                if (motionEvent.getActionMasked() == 10) {
                    androidComposeView.Y(motionEvent);
                    return;
                }
                StateChecks.fail("The ACTION_HOVER_EXIT event was not cleared.");
                return;
            case 1:
                BannerAdLoader.b((com.ironsource.zb) obj);
                return;
            // Any type other than 0 or 1 treats the target as a StateHolder.Callback and notifies
            // its outer holder's listener.
            default:
                StateHolder.Callback callback = (StateHolder.Callback) obj;
                callback.this$0.listener.onUpdate();
                return;
        }
    }
}

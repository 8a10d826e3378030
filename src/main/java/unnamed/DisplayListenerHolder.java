package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

/**
 * Follows the display the AR view is shown on: a rotation or a new surface size marks the
 * viewport as changed, so the next frame passes the new geometry to the session.
 */
public final class DisplayListenerHolder implements DisplayManager.DisplayListener {
    public final Context context;
    public final Display display;
    public volatile int width;
    public volatile int height;
    public volatile boolean viewportChanged;

    public DisplayListenerHolder(Context context) {
        this.context = context;
        this.display = context.getSystemService(WindowManager.class).getDefaultDisplay();
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        viewportChanged = true;
    }
}

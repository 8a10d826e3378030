/*
 * Runnable that first null-checks the activity's settings field with getClass(), which throws on
 * null, and then calls ArCoreInitializer.initialize().
 */
package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

public final class ARulerActivityRunnable implements Runnable {

    public final ARulerActivity activity;

    public ARulerActivityRunnable(ARulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.settings.getClass();
        ArCoreInitializer.initialize();
    }
}

package unnamed;

import android.app.Activity;
import android.widget.Toast;

/** Selector 0: tells that this build does not run under another package name. */
public final class ToastRunnable implements Runnable {
    public final Object target;
    public final int selector;

    public ToastRunnable(Object target, int selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override
    public final void run() {
        Activity activity = (Activity) target;
        Toast.makeText(activity, "Wrong package name", Toast.LENGTH_LONG).show();
    }
}

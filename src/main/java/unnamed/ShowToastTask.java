/*
 * Wraps a long toast of literal text in a Runnable, so the toast shows when run is called rather
 * than when the task is built.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Selector 0: shows message as a long toast. */
public final class ShowToastTask implements Runnable {
    public final int selector;
    public final Context context;
    public final String message;

    public ShowToastTask(int selector, Context context, String message) {
        this.selector = selector;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        // The toast is long, and message is shown as given rather than looked up as a resource.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

package unnamed;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

/**
 * One runnable shared by several call sites. actionId picks the action, and target must have the
 * type that case casts to.
 */
public final class DispatchRunnable4 implements Runnable {

    public final int actionId;
    public final Object target;

    public DispatchRunnable4(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    public final void run() {
        // Action 0 is the app's; 1 to 3 were Material's SearchView, Tenjin and Unity lambdas merged
        // into this class.
        ((ArchiveActivity) this.target).setItemsLoading(true);
    }
}

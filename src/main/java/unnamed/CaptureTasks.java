package unnamed;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one capture job at a time: the task on a worker thread, then the follow-up on the UI
 * thread. While one runs, inProgress is set and the screen refuses to start another capture.
 */
public final class CaptureTasks {
    public static volatile boolean inProgress;
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void run(Activity activity, Runnable task, Runnable then) {
        if (inProgress) return;
        inProgress = true;
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                activity.runOnUiThread(() -> {
                    inProgress = false;
                    then.run();
                });
            }
        });
    }
}

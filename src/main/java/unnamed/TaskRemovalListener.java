/*
 * Completion listener that, once a task finishes, calls s.e.remove with the stored completion
 * source while holding the monitor of s.f.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskRemovalListener implements OnCompleteListener {
    public final zfb synchronizer;
    public final TaskCompletionSource completionSource;

    public TaskRemovalListener(zfb synchronizer, TaskCompletionSource completionSource) {
        this.synchronizer = synchronizer;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(Task completedTask) {
        zfb s = this.synchronizer;
        TaskCompletionSource tcs = this.completionSource;
        // The lock keeps the removal in step with other code that locks s.f. The finished task's
        // result and status are never read.
        synchronized (s.f) {
            s.e.remove(tcs);
        }
    }
}

/*
 * Callable for one work spec id, run against the processor's WorkDatabase. It appends the ids that
 * getIdsFor returns through g() to the shared collected list, then returns what getEntriesFor
 * returns through f().
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class WorkIdsCallable implements Callable
{
    public final WorkProcessor processor;
    public final ArrayList collected;
    public final String workSpecId;
    
    public WorkIdsCallable(final WorkProcessor processor, final ArrayList collected, final String workSpecId) {
        this.processor = processor;
        this.collected = collected;
        this.workSpecId = workSpecId;
    }
    
    @Override
    public final Object call() {
        final WorkDatabase workDatabase = this.processor.workDatabase;
        final ArrayList ids = workDatabase.g().getIdsFor(this.workSpecId);
        // The caller's list is changed as a side effect, so the ids are visible to the caller
        // after call returns, alongside the returned entries.
        this.collected.addAll(ids);
        return workDatabase.f().getEntriesFor(this.workSpecId);
    }
}

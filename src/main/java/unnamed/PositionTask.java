/*
 * A Runnable that, when run, passes its captured position to the task handler reached through the
 * owning FileSession's scope.
 */
package unnamed;

public final class PositionTask implements Runnable {
    public final FileSession owner;
    public final long position;

    public PositionTask(FileSession fileSession, long position) {
        this.owner = fileSession;
        this.position = position;
    }

    @Override
    public final void run() {
        CoroutineHolder.Scope scope = this.owner.scope;
        int kind = ConstantsHolder2.kind;
        scope.outer.task.handle(this.position);
    }
}

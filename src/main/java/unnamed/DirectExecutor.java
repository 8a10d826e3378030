package unnamed;

import java.util.concurrent.Executor;

/**
 * A {@link Executor} that runs each task in the thread that invokes {@link
 * Executor#execute execute}.
 */
public final class DirectExecutor implements Executor {

  @Override
  public final void execute(Runnable command) {
    // Runs synchronously, so any exception from the task reaches the caller of execute.
    command.run();
  }
}

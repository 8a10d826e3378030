/*
 * Abstract base for runnable tasks that also exposes two shared token constants.
 */
package unnamed;

public abstract class AbstractTask {
   public static final TaskToken primary = new TaskToken();
   public static final TaskToken secondary = new TaskToken();

   public abstract void run();
}

/*
 * Callback with a single completion notification.
 */
package unnamed;

public interface CompletionCallback {
   void onComplete();
}

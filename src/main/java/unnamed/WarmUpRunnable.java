/*
 * Runnable whose run does nothing, so posting it has no effect beyond being scheduled and run.
 */
package unnamed;

public final class WarmUpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}

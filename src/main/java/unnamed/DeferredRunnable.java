package unnamed;

/**
 * Kind 0: a GL-thread task left by the touch handler when one of two grabbed handles was let go;
 * the remaining handle counts as just moved, so the next frame redraws it.
 */
public final class DeferredRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((TouchHandler) target).lastMoveTime = System.currentTimeMillis();
    }
}

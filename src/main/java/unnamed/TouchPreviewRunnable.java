package unnamed;

/** Selector 0: a GL-thread task left by the touch handler once a handle moved; the next frame redraws it. */
public final class TouchPreviewRunnable implements Runnable {
    public final Object target;
    public final int selector;

    public TouchPreviewRunnable(Object target, int selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override
    public final void run() {
        ((TouchHandler) target).lastMoveTime = System.currentTimeMillis();
    }
}

/*
 * Wraps a callback-based future and forwards every future operation and listener registration to
 * it, so the wrapper can be used wherever the chainable future type is expected. State,
 * cancellation and results all live in the delegate; this class adds none of its own.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ForwardingListenableFuture extends ChainableFuture {
    public final CallbackFuture delegate;

    public ForwardingListenableFuture(CallbackFuture future) {
        // Fails fast with a NullPointerException on a null future, rather than at the first
        // forwarded call.
        future.getClass();
        this.delegate = future;
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) {
        // The timed get declares no checked exceptions. Any Throwable from the delegate, including
        // TimeoutException and ExecutionException, is rethrown unchanged through sneakyThrow
        // rather than being wrapped.
        try {
            return this.delegate.get(timeout, unit);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

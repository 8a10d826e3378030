/*
 * Async step that only casts its input and returns the result of fetch on the AsyncSource taken
 * from the held pending result.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class FutureTransform implements AsyncTransform {
    public final PendingResult source;

    public FutureTransform(PendingResult source) {
        this.source = source;
    }

    @Override
    public final PendingResult apply(Object obj) throws InterruptedException, ExecutionException {
        AsyncSource input = (AsyncSource) obj;
        // The declared InterruptedException and ExecutionException can only come from this get
        // call.
        return ((AsyncSource) this.source.get()).fetch();
    }
}

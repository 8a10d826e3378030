/*
 * Pairs a handler with a payload so that each run call passes that same payload to handle.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final ResultHandler handler;
    public final ResultPayload payload;

    public CallbackRunnable(ResultHandler handler, ResultPayload payload) {
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.handler.handle(this.payload);
    }
}

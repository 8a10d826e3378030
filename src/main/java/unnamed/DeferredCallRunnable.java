/*
 * Runnable that passes the stored timestamp and key to the owner's sink a and then sends the
 * owner's string form to that sink's b, in that order.
 */
package unnamed;

public final class DeferredCallRunnable implements Runnable {
    public final String key;
    public final long timestamp;
    public final jec owner;

    public DeferredCallRunnable(jec owner, String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
        this.owner = owner;
    }

    @Override
    public final void run() {
        jec o = this.owner;
        zec sink = o.a;
        sink.a(this.timestamp, this.key);
        sink.b(o.toString());
    }
}

/*
 * Starts the request's fetch on the scheduled executor, handing it the completer. It returns a
 * label made of the request and the current uptime, such as "req [fetch@12345]".
 */
package unnamed;

import android.os.SystemClock;

public final class FetchCallable implements v11.c {
    public final FetchRequest request;

    public FetchCallable(FetchRequest fetchRequest) {
        this.request = fetchRequest;
    }

    @Override
    public final Object c(v11.a completer) {
        Executors2.scheduledExecutor().execute(new FetchRunnable(0, this.request, completer));
        return this.request + " [fetch@" + SystemClock.uptimeMillis() + "]";
    }


}

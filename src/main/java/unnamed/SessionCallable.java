/*
 * Each call returns a new SessionSnapshot built from the host's state at that moment.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SessionCallable implements Callable {
    public final SessionHost host;

    public SessionCallable(SessionHost host) {
        this.host = host;
    }

    @Override
    public final Object call() {
        return new SessionSnapshot(host.state);
    }
}

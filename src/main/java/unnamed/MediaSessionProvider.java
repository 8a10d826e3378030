/*
 * Contract for a provider that creates named sessions and exposes its settings, capabilities,
 * scheduler and transport. Nested interfaces resolve names and build sessions.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Set;

public interface MediaSessionProvider extends Shutdownable {
    SessionHandle createSession(String name);

    Settings getSettings();

    Set<String> getCapabilities();

    ThemeProvider getScheduler();

    Transport getTransport();

    /**
     * Does nothing by default, so implementations that hold resources override it.
     */
    default void shutdown() {
    }

    interface NameResolver {
        List<String> resolveNames(List<String> names) throws SessionException;
    }

    interface SessionFactory {
        Session create(Context context, SessionConfig config, ClientOptions options, long token, Environment environment, Reporter reporter) throws SessionException;
    }
}

/*
 * Starts a background task tagged with the application id at most once, guarded by a shared set of
 * classes that ErrorReporter2 has disabled after errors. The task is submitted only when
 * AppIndexingState is not disabled, the settings' j flag is set and the q feature check returns
 * true. Any Throwable along the way is passed to ErrorReporter2 with the class it came from and is
 * not propagated to the caller.
 */
package unnamed;

import java.util.Set;

public final class AppEventsInitializer {

    public final String applicationId;

    public final com.facebook.internal.u settings;

    public AppEventsInitializer(com.facebook.internal.u appSettings, String appId) {
        this.settings = appSettings;
        this.applicationId = appId;
    }

    public final void initialize() {
        com.facebook.internal.u appSettings = this.settings;
        String appId = this.applicationId;
        Set<Object> set = ErrorReporter2.disabledClasses;
        // Returning early here keeps a class that failed earlier from being touched again.
        if (set.contains(AppIndexingState.class)) {
            return;
        }
        try {
            boolean featureEnabled = false;
            // A null settings object counts as the setting being off.
            boolean settingEnabled = appSettings != null && appSettings.j;
            com.facebook.g sdk = com.facebook.g.a_4;
            com.facebook.q userSettings = com.facebook.q.a;
            // The feature flag stays false when q is in the disabled set or its check throws; the
            // error is reported and execution continues with false.
            if (!set.contains(com.facebook.q.class)) {
                try {
                    com.facebook.q.a.e();
                    featureEnabled = com.facebook.q.h.a();
                } catch (Throwable th) {
                    ErrorReporter2.report(com.facebook.q.class, th);
                }
            }
            if (settingEnabled && featureEnabled) {
                AppIndexingState appIndexingState = AppIndexingState.INSTANCE;
                appIndexingState.getClass();
                if (!ErrorReporter2.disabledClasses.contains(appIndexingState)) {
                    try {
                        // The static initialized flag makes the task submit at most once across
                        // all instances and calls. It is set before execute, so a submit that
                        // throws is not attempted again.
                        if (!AppIndexingState.initialized) {
                            AppIndexingState.initialized = true;
                            com.facebook.g.d().execute(new TaggedRunnable(appId, 2));
                        }
                    } catch (Throwable th2) {
                        ErrorReporter2.report(appIndexingState, th2);
                    }
                }
            }
        } catch (Throwable th3) {
            ErrorReporter2.report(AppIndexingState.class, th3);
        }
    }
}

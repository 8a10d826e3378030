package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Reports a state the code does not handle, without stopping the app. */
public final class IllegalStateUtil {
    public static void report(String message) {
        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(message));
    }
}

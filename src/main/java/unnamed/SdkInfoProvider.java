/*
 * Groups several small helpers: a component factory that passes the session to TransportRegistrar,
 * a reader that returns the app's target SDK level as a string, a hash combiner, and a way to
 * throw from a method that declares no exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.firebase.datatransport.TransportRegistrar;

import java.util.Map;

public final class SdkInfoProvider implements VersionComponents.Extractor, ComponentProvider {
    /**
     * Always ends by throwing the MessageStateException it creates, rethrown unchanged through
     * rethrow.
     */
    public static void throwUndeclared() {
        try {
            throw new MessageStateException();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Example: a map hash of 5 with i = 1 and i2 = 31 gives (5 + 1)·31 = 186.
     */
    public static int hashCombine(Map obj, int i, int i2) {
        return (obj.hashCode() + i) * i2;
    }

    /**
     * The generic cast is erased, so it never fails at runtime, and callers can throw any
     * Throwable without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final Object create(Session2 session2) {
        return TransportRegistrar.c(session2);
    }

    /**
     * Returns an empty string when the application info is null.
     */
    @Override
    public final String getTargetSdk(Context context) {
        String str;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
            str = String.valueOf(applicationInfo.targetSdkVersion);
        } else {
            str = "";
        }
        return str;
    }
}

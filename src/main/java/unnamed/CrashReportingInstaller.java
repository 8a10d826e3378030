/*
 * Registers three report callbacks with com.facebook.internal.q when told the feature is enabled.
 * It also offers two helpers that build an exception message and throw.
 */
package unnamed;

public final class CrashReportingInstaller implements com.facebook.internal.q.a {
    @Override
    public void c(boolean enabled) {
        if (enabled && com.facebook.q.c()) {
            com.facebook.internal.q.a(new CrashReportCallback(), com.facebook.internal.q.b.CrashReport);
            com.facebook.internal.q.a(new ErrorReportCallback(), com.facebook.internal.q.b.ErrorReport);
            com.facebook.internal.q.a(new AnrReportCallback(), com.facebook.internal.q.b.AnrReport);
        }
    }

    /**
     * The message is str followed by index, so ("bad index ", 3) gives "bad index 3".
     */
    public static void throwIllegalArgument(int index, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(index).toString());
    }

    /**
     * The three objects are joined by their string forms, with null appearing as "null", and e
     * becomes the cause.
     */
    public static void throwIllegalState(Object obj, Object obj1, Object obj2, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append(obj).append(obj1).append(obj2);
        throw new IllegalStateException(sb.toString(), e);
    }

}

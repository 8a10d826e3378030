/*
 * When run, records the code together with the app's package name, unless Telemetry is in the
 * ignored set. Any failure, including a zero code, goes to ErrorReporter2 under the Telemetry
 * class and does not escape run.
 */
package unnamed;

import android.content.Context;

public final class PackageReporter implements Runnable {
    public final int code;
    public final Context context;

    public PackageReporter(int i, Context context) {
        this.code = i;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        if (ErrorReporter2.ignored.contains(Telemetry.class)) {
            return;
        }
        int code = this.code;
        try {
            if (code == 0) {
                // a zero code is not recorded; the resulting exception is reported below
                throw null;
            }
            Telemetry telemetry = Telemetry.instance;
            String packageName = context.getPackageName();
            telemetry.record(code, packageName);
            return;
        } catch (Throwable th) {
            ErrorReporter2.report(Telemetry.class, th);
            return;
        }
    }
}

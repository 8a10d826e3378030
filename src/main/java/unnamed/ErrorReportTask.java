/*
 * Runnable that reports its action code and the context's package name through the package
 * reporter singleton, unless that reporter class is disabled. Any throwable raised in the attempt
 * goes to the error handler with the reporter class instead of escaping run().
 */
package unnamed;

import android.content.Context;

public final class ErrorReportTask implements Runnable {

    public final int action;
    public final Context context;

    public ErrorReportTask(int action, Context context) {

        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {

        Context context = this.context;
        if (ErrorReporter2.disabledClasses.contains(PackageReporter.class)) {
            return;
        }

        int action = this.action;
        try {
            switch (action) {
                case 0:
                    throw null;
                default:
                    PackageReporter reporter = PackageReporter.INSTANCE;
                    String pkg = context.getPackageName();
                    reporter.report(action, pkg);
                    return;
            }
        } catch (Throwable t) {
            ErrorReporter2.handle(PackageReporter.class, t);
        }
    }
}

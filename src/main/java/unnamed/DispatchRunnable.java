/*
 * Runs one of three actions on a stored target, chosen by kind. Kind 0 and every other kind except
 * 1 pass the target to static methods of TestSuiteActivity and com.ironsource.v9. Kind 1 scans an
 * activity's views and attaches click listeners to views with text. The target must have the type
 * its kind expects, or the cast fails.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashSet;

public final class DispatchRunnable implements Runnable {
	public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


	@Override
	public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                TestSuiteActivity.c((TestSuiteActivity) obj);
                return;
            case 1:
                ActivityViewScanner scanner = (ActivityViewScanner) obj;
                // Skips the scan entirely once ActivityViewScanner is recorded among the crashing
                // classes.
                if (!ErrorReporter2.crashingObjects.contains(ActivityViewScanner.class)) {
                    try {
                        Reference activityRef = scanner.activityRef;
                        View rootView = ViewRoots.getRootView((Activity) activityRef.get());
                        Activity activity = (Activity) activityRef.get();
                        // The activity is read from the reference twice; if it or the root view is
                        // null, nothing is scanned.
                        if (!(rootView == null || activity == null)) {
                            for (View view : (ArrayList<View>) ViewTraversal.collectViews(rootView)) {
                                if (ViewFilter.isExcluded(view)) {
                                    continue;
                                } else {
                                    String text = ViewTraversal.getText(view);
                                    // Only views with 1 to 300 characters of text get a listener,
                                    // so empty text and a 301-character label are both skipped.
                                    if (text.length() > 0 && text.length() <= 300) {
                                        HashSet hashSet = ClickListenerAttacher.attachedViews;
                                        String localClassName = activity.getLocalClassName();
                                        ClickListenerAttacher.Companion.attach(view, rootView, localClassName);
                                    }
                                }
                            }
                        }
                    } catch (Exception unused) {
                    } catch (Throwable th) {
                        // Ordinary exceptions are swallowed by the clause above, so only other
                        // Throwables, such as Errors, reach the reporter.
                        ErrorReporter2.handleThrowable(ActivityViewScanner.class, th);
                    }
                }
                return;
            default:
                com.ironsource.v9.g((com.ironsource.v9) obj);
                return;
        }
    }
}

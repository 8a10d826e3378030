/*
 * Runs one of two tasks chosen by kind, casting its two untyped payloads per case. Kind 0 reads
 * the saved user ID through BlockingRunner, then passes it to a task run on the executor returned
 * by p.b(). It then applies an AnalyticsBinder built from the context and the app data's analytics
 * config. Any other kind hands both payloads to the static hb.g.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.alreno.aruler.AppData;
import com.unity3d.mediation.LevelPlayAdInfo;

import java.util.concurrent.Executor;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppData appData = (AppData) this.first;
                Context context = (Context) this.second;
                Vector2 vector = AppData.origin;
                UserPrefs.INSTANCE.getClass();
                String str = (String) BlockingRunner.run(EmptyContext.INSTANCE, new PrefReadTask(context, UserPrefs.USER_ID_KEY, new PrefDefault(0), null));

                com.facebook.appevents.d store = com.facebook.appevents.d.a;
                int trackingMode = AdTracking.mode;
                // When the static flag e is false, a warning is logged and d.a() is called, and
                // the steps below run either way.
                if (!com.facebook.appevents.d.e) {
                    Log.w(com.facebook.appevents.d.b, "initStore should have been called before calling setUserID");
                    com.facebook.appevents.d.a.getClass();
                    com.facebook.appevents.d.a();
                }
                // If p.b() returns null, p.a.d() is called and p.b() is read again; the task fails
                // only when it is still null.
                if (com.facebook.appevents.p.b() == null) {
                    com.facebook.appevents.p.a.d();
                }
                Executor executor = com.facebook.appevents.p.b();
                if (executor != null) {
                    executor.execute(new com.facebook.appevents.b(str));
                    AnalyticsBinder binder = new AnalyticsBinder(context, appData.analyticsConfig);
                    binder.apply();
                } else {
                    // Without an executor, neither the ID task nor the AnalyticsBinder runs.
                    IllegalStateUtil.raise("Required value was null.");
                }
                break;
            default:
                // Any kind other than 0 lands here, and both payloads are cast without further
                // checks.
                com.ironsource.hb.g((com.ironsource.hb) this.first, (LevelPlayAdInfo) this.second);
        }
    }
}

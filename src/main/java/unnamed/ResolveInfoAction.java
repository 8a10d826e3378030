/*
 * Callback that, given a closable scope, launches the stored resolved activity through the shared
 * launcher with the default flag, package name and delay, then closes the scope and returns Unit.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ResolveInfo;

public final class ResolveInfoAction implements Function1 {

    public final Context context;
    public final ResolveInfo resolveInfo;
    public final boolean isDefault;
    public final String packageName;
    public final long delayMillis;

    public ResolveInfoAction(Context context, ResolveInfo resolveInfo, boolean isDefault, String packageName, long delayMillis) {

        this.context = context;
        this.resolveInfo = resolveInfo;
        this.isDefault = isDefault;
        this.packageName = packageName;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Object invoke(Object p0) {

        ClosableScope scope = (ClosableScope) p0;
        AppLauncher bubbleManager = AppLaunchers.launcher;
        Boolean born = isDefault;
        long millis = delayMillis;
        bubbleManager.launch(context, resolveInfo, born, packageName, new UnspecifiedOffset(millis));
        // Close runs only after launch returns, so if launch throws, the scope is left open.
        scope.close();
        return Unit.INSTANCE;
    }
}

package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Camera permission: the blocking dialog's action, opening the app settings (kind 0); logged. */
public final class FailureCallback implements Function0<Unit> {
    public final int kind;

    public FailureCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        AnalyticsLogger.logEvent(null, "camera_permission_settings");
        return Unit.INSTANCE;
    }
}

package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Camera permission: the blocking dialog (permission denied for good) is shown; logged. */
public final class ClosedCallback implements Function0<Unit> {
    @Override
    public Unit invoke() {
        AnalyticsLogger.logEvent(null, "camera_permission_blocked");
        return Unit.INSTANCE;
    }
}

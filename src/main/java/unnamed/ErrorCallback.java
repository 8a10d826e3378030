package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Camera permission: the rationale dialog is shown (kind 0); logged. */
public final class ErrorCallback implements Function0<Unit> {
    public final int kind;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        AnalyticsLogger.logEvent(null, "camera_permission_rationale");
        return Unit.INSTANCE;
    }
}

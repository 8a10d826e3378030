package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The camera permission request starts: noted in the log; the session is made once it is granted. */
public final class SessionFactory implements Function0<Unit> {
    @Override
    public final Unit invoke() {
        AnalyticsLogger.logEvent(null, "camera_permission_request");
        return Unit.INSTANCE;
    }
}

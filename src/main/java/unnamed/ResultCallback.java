package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Selector 0: the camera rationale's action was taken (the request is made again); logged. */
public final class ResultCallback implements Function0<Unit> {
    public final int selector;

    public ResultCallback(int selector) {
        this.selector = selector;
    }

    @Override
    public final Unit invoke() {
        AnalyticsLogger.logEvent(null, "camera_permission_rationale_allow");
        return Unit.INSTANCE;
    }
}

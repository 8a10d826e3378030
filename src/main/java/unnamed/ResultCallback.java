package unnamed;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Selector 0: the answer to the camera rationale, logged. */
public final class ResultCallback implements Function1<Boolean, Unit> {
    public final int selector;

    public ResultCallback(int selector) {
        this.selector = selector;
    }

    @Override
    public final Unit invoke(Boolean allowed) {
        Bundle params = new Bundle();
        params.putString("result", allowed ? "allow" : "not_now");
        AnalyticsLogger.logEvent(params, "camera_permission_rationale");
        return Unit.INSTANCE;
    }
}

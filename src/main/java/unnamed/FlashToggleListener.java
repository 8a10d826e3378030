package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.google.ar.core.Config;
import com.google.ar.core.Session;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 0: the flash button of the AR screen turns the camera's torch on or off. */
public final class FlashToggleListener implements Function1<Boolean, Unit> {
    public final ARulerMainUIActivity activity;
    public final int kind;

    public FlashToggleListener(ARulerMainUIActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Boolean toggled) {
        Session session = activity.session;
        // Without a session there is no camera to light.
        if (session == null) return Unit.INSTANCE;
        Config config = session.getConfig();
        config.setFlashMode(toggled ? Config.FlashMode.TORCH : Config.FlashMode.OFF);
        session.configure(config);
        return Unit.INSTANCE;
    }
}

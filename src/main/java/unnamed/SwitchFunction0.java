package unnamed;

import com.alreno.aruler.start_screen.LoadingActivity;
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SwitchFunction0 implements Function0 {
    public final int kind;
    public final Object target;

    public SwitchFunction0(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 were other libraries' lambdas merged into this class (CameraX's capture
        // pipeline provider, Unity's service registry), not this app's.
        StartSpecialOfferActivity it = (StartSpecialOfferActivity) this.target;
        LoadingActivity.Navigator.openNextScreen(it);
        it.finish();
        return Unit.INSTANCE;
    }
}

package unnamed;

import com.alreno.aruler.start_screen.LoadingActivity;
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity;
import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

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
        switch (this.kind) {
            case 0: {
                return ((CapturePipelineImpl) this.target).provider.get();
            }
            case 1: {
                return ServiceProvider.V((ServicesRegistry) this.target);
            }
            default: {
                StartSpecialOfferActivity locator;
                StartSpecialOfferActivity it = locator = (StartSpecialOfferActivity) ((Object) this.target);
                LoadingActivity.Navigator.openNextScreen(locator);
                it.finish();
                return oea.a;
            }
        }
    }
}

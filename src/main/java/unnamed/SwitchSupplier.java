package unnamed;

import android.view.View;

import com.alreno.aruler.ui.FabImageView;
import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import kotlin.jvm.functions.Function0;

public final class SwitchSupplier implements Function0 {
    public final int switchingId;
    public final Object receiver;

    public SwitchSupplier(Object receiver, int switchingId) {
        this.switchingId = switchingId;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        switch (this.switchingId) {
            case 0: {
                View view = (FabImageView) this.receiver;
                int marker = FabImageView.marker;
                return view.getContext().getColor(com.alreno.aruler.R.color.archiveMenuOpenColor);
            }
            case 1:
                return ServiceProvider.E((ServicesRegistry) this.receiver);
            default:
                ((TaskState) this.receiver).finished = true;
                return UnitValue.INSTANCE;
        }
    }
}

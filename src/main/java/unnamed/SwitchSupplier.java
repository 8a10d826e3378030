package unnamed;

import android.view.View;

import com.alreno.aruler.ui.FabImageView;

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
        // Ids 1 and 2 were Unity's service registry and another library's task flag merged into
        // this class, not this app's.
        View view = (FabImageView) this.receiver;
        return view.getContext().getColor(com.alreno.aruler.R.color.archiveMenuOpenColor);
    }
}
